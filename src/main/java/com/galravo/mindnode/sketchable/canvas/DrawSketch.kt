package com.galravo.mindnode.sketchable.canvas

import androidx.compose.ui.graphics.drawscope.DrawScope
import com.galravo.mindnode.sketchable.model.SketchableState

/**
 * A simple extension function which you can use for drawing the sketchable drawing on
 * your canvases.
 * @param state the state holding the current drawing data
 */
fun DrawScope.drawSketch(
    state: SketchableState
) {
    // Record the viewport size first, since the brush and the pointer transforms read it.
    trackViewportSize(state)
    // Draw layers.
    state.layers.forEach {
        if (it.isVisible) {
            with(it) { draw(true) }
        }
    }
    // The brush draws after the layers so its stroke stays on top.
    with(state.brush) { draw(state) }
}
