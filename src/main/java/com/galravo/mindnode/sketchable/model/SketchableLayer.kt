package com.galravo.mindnode.sketchable.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Layer metadata sits beside drawing; only toSerializableLayer and applyOffset affect geometry.
 */
interface SketchableLayer : Sketchable {

    /**
     * Name of the shape
     */
    var name: String

    /**
     * Icon of the sketchable layer
     */
    @Composable
    fun icon(): Painter

    /**
     * Whether the shape can be edited or not
     */
    var isLocked: Boolean

    /**
     * Whether the shape is visible or not
     */
    var isVisible: Boolean

    /**
     * Converts the sketchable layer to serializable layer
     * passes the offset of the current drawable because when decoding offset starts as (0,0)
     */
    fun toSerializableLayer(offset : Offset) : SerializableLayer

    /**
     * Applies offset on the sketchable
     */
    fun applyOffset(offset: Offset)

    /**
     * If the Layer uses a single color, this should return it
     */
    val color : Color?
        get() = null

}
