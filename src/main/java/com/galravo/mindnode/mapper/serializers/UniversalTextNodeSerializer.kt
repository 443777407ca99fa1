/*
 * Serializes UniversalTextNode by passing it through TextNodeSurrogate, so its encoded form is the
 * TextNode shape. Encoding copies id, text and options, and fills children from childrenTree.
 * Decoding reads a surrogate and hands it to toUniversalTextNode.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.layout.utils.childrenTree
import com.galravo.mindnode.mapper.universal.UniversalTextNode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UniversalTextNodeSerializer : KSerializer<UniversalTextNode> {

    private val surrogateSerializer = TextNodeSurrogate.serializer()

    /**
     * Reusing the surrogate's descriptor gives this serializer the serial name TextNode and the
     * surrogate's four fields.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): UniversalTextNode {
        return decoder.decodeSerializableValue(surrogateSerializer).toUniversalTextNode()
    }

    override fun serialize(encoder: Encoder, value: UniversalTextNode) {
        // The children come from childrenTree, imported from layout.utils.
        encoder.encodeSerializableValue(
            serializer = surrogateSerializer,
            value = TextNodeSurrogate(
                nodeId = value.nodeId,
                text = value.text,
                options = value.options,
                children = value.childrenTree
            )
        )
    }

}
