/*
 * Invoking it calls hideLayers on the activity view model's toolsState.
 */
package com.galravo.mindnode.activities

internal class HideLayersPanel(
    private val activity: EditorActivity,
) : () -> Unit {
    override fun invoke() {
        activity.model.toolsState.hideLayers()
    }
}
