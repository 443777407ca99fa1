/*
 * Each run resets the zoomable state through reset() and then puts the pointer back in Draw mode.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.sketchable.model.PointerMode
import com.galravo.mindnode.sketchable.model.SketchableState

internal class ResetZoomAndDrawModeAction(
    private val state: SketchableState,
) : () -> Unit {
    override fun invoke() {
        state.zoomableState.reset()
        state.mode = PointerMode.Draw
    }
}
