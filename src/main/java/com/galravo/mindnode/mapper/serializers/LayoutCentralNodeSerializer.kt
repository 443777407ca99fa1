/*
 * Encodes and decodes a layout central node through CentralNodeSurrogate, the same surrogate the
 * canvas serializer uses, so both write one encoded shape under the serial name CentralNode.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNodeState
import com.galravo.mindnode.mapper.layout.utils.leftTree
import com.galravo.mindnode.mapper.layout.utils.rightTree
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LayoutCentralNodeSerializer : KSerializer<LayoutCentralNodeState> {

    private val kSerializer = CentralNodeSurrogate.serializer()
    override val descriptor: SerialDescriptor = kSerializer.descriptor

    override fun deserialize(decoder: Decoder): LayoutCentralNodeState {
        // Decoding yields fresh state lists for left and right through toLayoutCentralNode.
        return decoder.decodeSerializableValue(kSerializer).toLayoutCentralNode()
    }

    override fun serialize(encoder: Encoder, value: LayoutCentralNodeState) {
        // Here leftTree and rightTree come from the layout utils imports, not the canvas ones, and
        // the arguments follow the surrogate constructor's order.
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
