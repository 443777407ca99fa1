/*
 * Converts a Compose Color to and from four floats by building a ColorSurrogate and handing it to
 * the surrogate's generated serializer, so the encoded form and descriptor are exactly those of
 * the surrogate.
 */
package com.galravo.mindnode.sketchable.serializer

import androidx.compose.ui.graphics.Color
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

/**
 * A serializer for Color values, which breaks the color into its corresponding components of ARGB
 * for storage and serialization.
 */
object ColorSerializer : KSerializer<Color> {

    override fun deserialize(decoder: Decoder): Color {
        // Argument order matches the surrogate fields, so r, g, b, a map to the Color parameters
        // red, green, blue, alpha.
        val surrogate = decoder.decodeSerializableValue(kSerializer)
        return Color(
            surrogate.r, surrogate.g, surrogate.b, surrogate.a
        )
    }

    override fun serialize(encoder: Encoder, value: Color) {
        encoder.encodeSerializableValue(
            kSerializer, ColorSurrogate(
                value.red, value.green, value.blue, value.alpha
            )
        )
    }

    /**
     * A getter rather than a stored value; it always reports the surrogate's descriptor.
     */
    override val descriptor: SerialDescriptor
        get() = kSerializer.descriptor

    /**
     * Generated serializer for ColorSurrogate, shared by both directions.
     */
    private val kSerializer: KSerializer<ColorSurrogate> = serializer()
}
