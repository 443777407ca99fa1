/*
 * Slider-finished callback that reports editing has ended by passing false to onUpdateEditing.
 */
package com.galravo.mindnode.ui.components.editor

internal class ConnectionWidthDoneAction(
    private val onUpdateEditing: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() = onUpdateEditing(false)
}
