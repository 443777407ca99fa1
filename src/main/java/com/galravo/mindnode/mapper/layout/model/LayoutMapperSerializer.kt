/*
 * Registers the layout node state classes as polymorphic subclasses for kotlinx.serialization, so
 * central and child nodes decode to these layout types.
 */
package com.galravo.mindnode.mapper.layout.model

import com.galravo.mindnode.mapper.core.model.MapperSerializer
import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNodeState
import com.galravo.mindnode.mapper.layout.nodes.LayoutTextNodeState
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.serializer

interface LayoutMapperSerializer : MapperSerializer {
    override fun PolymorphicModuleBuilder<in BaseCentralNode>.onRegisterBaseCentralNodes() {
        subclass(
            LayoutCentralNodeState::class,
            serializer<LayoutCentralNodeState>()
        )
        // Unrecognized central node type names fall back to LayoutCentralNodeState instead of
        // failing to decode.
        default { LayoutCentralNodeState.serializer() }
    }

    override fun PolymorphicModuleBuilder<in MapChildrenNode>.onRegisterChildrenNodes() {
        subclass(
            LayoutTextNodeState::class,
            serializer<LayoutTextNodeState>()
        )
        // Children use the same fallback: an unknown child type name decodes as
        // LayoutTextNodeState.
        default { LayoutTextNodeState.serializer() }
    }
}
