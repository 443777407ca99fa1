/*
 * Flips multi-finger zoom; unlike MultiFingerZoomHandler it leaves the pointer mode unchanged when
 * enabling.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.sketchable.model.SketchableState

internal class ToggleMultiFingerZoomAction(
    private val state: SketchableState,
) : () -> Unit {
    override fun invoke() {
        state.zoomableState.multiFingerZoom = !state.zoomableState.multiFingerZoom
    }
}
