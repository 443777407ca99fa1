/*
 * Encodes and decodes a canvas text node by way of TextNodeSurrogate, converting to or from the
 * surrogate on each call.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.canvas.nodes.CanvasTextNodeState
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CanvasTextNodeSerializer : KSerializer<CanvasTextNodeState> {

    private val kSerializer = TextNodeSurrogate.serializer()
    override val descriptor: SerialDescriptor = kSerializer.descriptor

    override fun deserialize(decoder: Decoder): CanvasTextNodeState {
        // The surrogate is decoded in full before toCanvasTextNode builds the state object from
        // it.
        return decoder.decodeSerializableValue(kSerializer).toCanvasTextNode()
    }

    override fun serialize(encoder: Encoder, value: CanvasTextNodeState) {
        // The node's children list is handed to the surrogate as is, while the layout serializer
        // passes childrenTree instead.
        encoder.encodeSerializableValue(
            serializer = kSerializer, value = TextNodeSurrogate(
                nodeId = value.nodeId,
                text = value.text,
                options = value.options,
                children = value.children
            )
        )
    }
}
