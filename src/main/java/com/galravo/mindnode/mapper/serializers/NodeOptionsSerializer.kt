/*
 * Serializes NodeOptionsState by delegating to the generated surrogate serializer. Values are
 * converted to NodeOptionsSurrogate before encoding and rebuilt from it after decoding.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.core.model.NodeOptionsState
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class NodeOptionsSerializer : KSerializer<NodeOptionsState> {

    private val kSerializer = NodeOptionsSurrogate.serializer()
    /**
     * Reusing the surrogate's descriptor makes the encoded shape exactly the surrogate's fields,
     * under the serial name NodeOptions.
     */
    override val descriptor: SerialDescriptor = kSerializer.descriptor

    override fun deserialize(decoder: Decoder): NodeOptionsState {
        return decoder.decodeSerializableValue(kSerializer).toStatefulNodeOptions()
    }

    override fun serialize(encoder: Encoder, value: NodeOptionsState) {
        encoder.encodeSerializableValue(kSerializer, value.toSurrogate())
    }

}
