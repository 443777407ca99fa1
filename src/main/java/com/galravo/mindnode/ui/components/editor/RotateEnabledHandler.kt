/*
 * Enables or disables rotation on the zoomable state; disabling also sets the angle back to 0f so
 * an earlier rotation does not remain.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.sketchable.model.SketchableState

internal class RotateEnabledHandler(
    private val state: SketchableState,
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        state.zoomableState.rotateEnabled = isEnabled
        if (!isEnabled) state.zoomableState.angle = 0f
    }
}
