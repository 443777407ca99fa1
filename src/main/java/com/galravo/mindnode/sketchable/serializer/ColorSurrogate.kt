package com.galravo.mindnode.sketchable.serializer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialization surrogate for [Color], storing its red, green, blue and alpha components.
 */
@SerialName("Color")
@Serializable
internal class ColorSurrogate(
    val r: Float,
    val g: Float,
    val b: Float,
    val a: Float,
)
