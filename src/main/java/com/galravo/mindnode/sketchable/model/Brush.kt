package com.galravo.mindnode.sketchable.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * contains essential functions for a brush that can be used on the canvas
 */
interface Brush {

    /**
     * Called with the canvas draw scope and the shared state, so a brush renders from what the
     * state holds.
     */
    fun DrawScope.draw(state: SketchableState)

    fun handleDownEvent(state: SketchableState, position: Offset)

    fun handleMoveEvent(state: SketchableState, position: Offset)

    fun handleUpEvent(state: SketchableState, position: Offset)

    /**
     * Ends a gesture without an up event, so no final position is passed.
     */
    fun cancelEvent(state: SketchableState)

    /**
     * properties of the brush in action
     */
    val properties: Properties

    /**
     * brush related properties like drawPreview and name
     */
    interface Properties {

        /**
         * An extension on DrawScope, so a preview draws with the scope's own size and drawing
         * calls.
         */
        fun DrawScope.drawPreview(color: Color)

        @Composable
        fun brushName(): String

    }

}
