/*
 * Sets multi-finger zoom on the sketch's zoomable state; turning it on also switches the pointer
 * mode to Draw, while turning it off leaves the mode as it was.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.sketchable.model.PointerMode
import com.galravo.mindnode.sketchable.model.SketchableState

internal class MultiFingerZoomHandler(
    private val state: SketchableState,
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        state.zoomableState.multiFingerZoom = isEnabled
        if (isEnabled) state.mode = PointerMode.Draw
    }
}
