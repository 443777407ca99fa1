/*
 * Wraps the activity's saveAndExit call as a parameterless action.
 */
package com.galravo.mindnode.activities

private class SaveAndExitAction(
    private val activity: EditorActivity,
) : () -> Unit {
    override fun invoke() {
        activity.saveAndExit()
    }
}
