package com.galravo.mindnode.sketchable.model

import androidx.compose.ui.geometry.Offset

/**
 * Responsible for storing state for the sketchable
 */
interface SketchableDrawing {

    val layers: List<SketchableLayer>

    /**
     * the width of the viewport
     */
    val viewportWidth: Float

    /**
     * the height of the viewport
     */
    val viewportHeight: Float

    /**
     * Executed when drawing needs to be offset by [newOffset]
     */
    fun offsetBy(newOffset: Offset) {
        // Each layer is shifted in place by the same offset, so the layers keep their positions
        // relative to one another.
        layers.forEach { layer ->
            layer.applyOffset(newOffset)
        }
    }

    /**
     * Executed when the viewport sizes are updated
     */
    fun updateViewportSize(width: Float, height: Float)

}
