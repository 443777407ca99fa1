/*
 * Encodes and decodes a canvas central node through the CentralNodeSurrogate serializer. Decoding
 * reads a surrogate and converts it to canvas state, and encoding first builds a surrogate from
 * the node's fields.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNodeState
import com.galravo.mindnode.mapper.canvas.utils.leftTree
import com.galravo.mindnode.mapper.canvas.utils.rightTree
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CanvasCentralNodeSerializer : KSerializer<CanvasCentralNodeState> {

    private val kSerializer = CentralNodeSurrogate.serializer()
    /**
     * Reusing the surrogate's descriptor gives this type the surrogate's serial name and field
     * layout.
     */
    override val descriptor: SerialDescriptor = kSerializer.descriptor

    override fun deserialize(decoder: Decoder): CanvasCentralNodeState {
        return decoder.decodeSerializableValue(kSerializer).toCanvasCentralNode()
    }

    override fun serialize(encoder: Encoder, value: CanvasCentralNodeState) {
        // The arguments are positional, so they must stay in the surrogate constructor's order:
        // id, text, options, left, right.
        encoder.encodeSerializableValue(
            kSerializer, CentralNodeSurrogate(
                value.nodeId,
                value.text,
                value.options,
                value.leftTree,
                value.rightTree
            )
        )
    }
}
