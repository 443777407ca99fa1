/*
 * Serializes UniversalCentralNode by passing it through CentralNodeSurrogate. Encoding copies the
 * node's id, text, options and its left and right branches into a surrogate. Decoding reads a
 * surrogate and converts it back with toUniversalCentralNode. One shared surrogateSerializer does
 * the format work in both directions.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.universal.UniversalCentralNode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UniversalCentralNodeSerializer : KSerializer<UniversalCentralNode> {

    private val surrogateSerializer = CentralNodeSurrogate.serializer()

    /**
     * Reusing the surrogate's descriptor makes the encoded shape exactly that of
     * CentralNodeSurrogate.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): UniversalCentralNode {
        return decoder.decodeSerializableValue(surrogateSerializer).toUniversalCentralNode()
    }

    override fun serialize(encoder: Encoder, value: UniversalCentralNode) {
        encoder.encodeSerializableValue(
            serializer = surrogateSerializer,
            value = CentralNodeSurrogate(
                nodeId = value.nodeId,
                text = value.text,
                options = value.options,
                left = value.left,
                right = value.right
            )
        )
    }

}
