/*
 * Slider-finished callback that reports editing has ended by passing false.
 */
package com.galravo.mindnode.ui.components.editor

internal class HorizontalSpacingDoneAction(
    private val onUpdateEditing: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() = onUpdateEditing(false)
}
