/*
 * Flips rotateEnabled; unlike RotateEnabledHandler it does not reset the angle when turning
 * rotation off.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.sketchable.model.SketchableState

internal class ToggleRotateAction(
    private val state: SketchableState,
) : () -> Unit {
    override fun invoke() {
        state.zoomableState.rotateEnabled = !state.zoomableState.rotateEnabled
    }
}
