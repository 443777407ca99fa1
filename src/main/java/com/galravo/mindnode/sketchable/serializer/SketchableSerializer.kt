package com.galravo.mindnode.sketchable.serializer

import com.galravo.mindnode.sketchable.layers.ColoredPath
import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.layers.TextLayer
import com.galravo.mindnode.sketchable.model.SerializableLayer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * Writes the saved forms of the layers as one JSON list; each entry names its kind in a "type"
 * field, so the list reads back as the same kinds of layers.
 */
object SketchableSerializer {

    /**
     * Only the three registered saved forms can be written or read. Another SerializableLayer
     * subclass fails on encode, and an unregistered type name fails on decode.
     */
    private val json = Json {
        serializersModule = SerializersModule {
            polymorphic(SerializableLayer::class) {
                subclass(ColoredPath.Saved::class)
                subclass(ImageLayer.Saved::class)
                subclass(TextLayer.Saved::class)
            }
        }
    }

    fun serialize(layers: List<SerializableLayer>): String = json.encodeToString(layers)

    /**
     * The parameter shadows the property, hence this.json.
     */
    fun deserialize(json: String): List<SerializableLayer> = this.json.decodeFromString(json)

}
