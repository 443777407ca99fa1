/*
 * Action that opens the background color picker by setting its visibility flag on the sketch tools
 * state to true.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.sketchable.components.tools.SketchableToolsState

internal class ShowBackgroundColorPickerAction(
    private val sketchableToolsState: SketchableToolsState,
) : () -> Unit {
    override fun invoke() {
        sketchableToolsState.isBackgroundColorPickerVisible = true
    }
}
