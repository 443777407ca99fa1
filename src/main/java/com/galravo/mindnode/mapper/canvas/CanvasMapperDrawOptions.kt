package com.galravo.mindnode.mapper.canvas

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Draw options used for [com.galravo.mindnode.mapper.canvas.CanvasMapperScope]
 */
class CanvasMapperDrawOptions(
    radiusX: Float = 12f,
    radiusY: Float = 12f,
    textSize: Float = 18f,
    horizontalSpacing: Float = 60f,
    verticalSpacing: Float = 20f,
    padding: Float = 24f,
    selectionRectSize: Float = 4f
) {

    /**
     * Size of the text to draw in the nodes
     */
    var textSize by mutableStateOf(textSize)

    /**
     * Rounding in the horizontal direction of a rectangle used to draw nodes
     */
    var radiusX by mutableStateOf(radiusX)

    /**
     * Rounding in the vertical direction of a rectangle used to draw nodes
     */
    var radiusY by mutableStateOf(radiusY)

    /**
     * Size of the selection rectangle
     */
    var selectionRectSize by mutableStateOf(selectionRectSize)

}
