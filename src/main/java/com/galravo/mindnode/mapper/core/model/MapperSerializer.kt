/*
 * Builds a kotlinx.serialization Json whose module registers the polymorphic subtypes for node
 * options, child nodes and central nodes, then uses it to turn a MapState into a string and back.
 * Implementers must supply the child and central node registrations. Node options get a working
 * default. A fresh Json is built on every serialize and deserialize call, so changes to the module
 * take effect on the next call.
 */
package com.galravo.mindnode.mapper.core.model

import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import java.io.IOException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.SerializersModuleBuilder
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.serializer

interface MapperSerializer {

    fun PolymorphicModuleBuilder<in BaseCentralNode>.onRegisterBaseCentralNodes()

    fun PolymorphicModuleBuilder<in MapChildrenNode>.onRegisterChildrenNodes()

    /**
     * Registers NodeOptionsState for NodeOptions and also makes it the deserializer used when the
     * JSON names a type that is not registered.
     */
    fun PolymorphicModuleBuilder<in NodeOptions>.onRegisterNodeOptions() {
        subclass(
            NodeOptionsState::class,
            serializer()
        )
        default { NodeOptionsState.serializer() }
    }

    /**
     * Fills all three polymorphic hierarchies into one builder; an override can add further
     * registrations to that same builder.
     */
    fun configureSerializersModule(moduleBuilder: SerializersModuleBuilder) {
        moduleBuilder.polymorphic(NodeOptions::class) {
            onRegisterNodeOptions()
        }
        moduleBuilder.polymorphic(MapChildrenNode::class) {
            onRegisterChildrenNodes()
        }
        moduleBuilder.polymorphic(BaseCentralNode::class) {
            onRegisterBaseCentralNodes()
        }
    }

    fun getSerializer(): Json {
        return Json {
            this.serializersModule = SerializersModule {
                configureSerializersModule(this)
            }
            // Extra fields in stored JSON are skipped rather than failing the decode, and
            // properties equal to their defaults are still written out.
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
    }

    @Throws(IOException::class)
    fun serialize(state: MapState): String {
        val serializer = getSerializer()
        return serializer.encodeToString(state)
    }

    fun deserialize(json: String): MapState {
        val serializer = getSerializer()
        // Malformed JSON or an unregistered type without a default makes decodeFromString throw a
        // SerializationException.
        return serializer.decodeFromString<MapState>(json)
    }

}
