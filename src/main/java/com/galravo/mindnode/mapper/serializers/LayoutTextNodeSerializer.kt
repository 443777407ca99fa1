/*
 * Encodes and decodes a layout text node by way of TextNodeSurrogate. Decoding converts through
 * toLayoutTextNode, and encoding builds a surrogate from the node.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.layout.nodes.LayoutTextNodeState
import com.galravo.mindnode.mapper.layout.utils.childrenTree
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LayoutTextNodeSerializer : KSerializer<LayoutTextNodeState> {

    private val kSerializer = TextNodeSurrogate.serializer()
    /**
     * The surrogate's descriptor is reused, so this type's encoded form is the surrogate's.
     */
    override val descriptor: SerialDescriptor = kSerializer.descriptor

    override fun deserialize(decoder: Decoder): LayoutTextNodeState {
        return decoder.decodeSerializableValue(kSerializer).toLayoutTextNode()
    }

    override fun serialize(encoder: Encoder, value: LayoutTextNodeState) {
        // Children are written from the childrenTree extension imported from the layout utils.
        encoder.encodeSerializableValue(
            serializer = kSerializer, value = TextNodeSurrogate(
                nodeId = value.nodeId,
                text = value.text,
                options = value.options,
                children = value.childrenTree
            )
        )
    }
}
