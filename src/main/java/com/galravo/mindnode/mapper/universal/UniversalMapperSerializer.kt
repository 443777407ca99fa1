/*
 * Registers the universal node classes as the concrete polymorphic types for child nodes and
 * central nodes. This meets both the layout and the canvas serializer contracts at once.
 */
package com.galravo.mindnode.mapper.universal

import com.galravo.mindnode.mapper.canvas.CanvasMapperSerializer
import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.layout.model.LayoutMapperSerializer
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.serializer

interface UniversalMapperSerializer : LayoutMapperSerializer, CanvasMapperSerializer {
    override fun PolymorphicModuleBuilder<in MapChildrenNode>.onRegisterChildrenNodes() {
        subclass(UniversalTextNode::class, serializer<UniversalTextNode>())
        // Fallback: an unrecognized or absent type discriminator decodes as UniversalTextNode.
        default { UniversalTextNode.serializer() }
    }

    override fun PolymorphicModuleBuilder<in BaseCentralNode>.onRegisterBaseCentralNodes() {
        subclass(UniversalCentralNode::class, serializer<UniversalCentralNode>())
        // Likewise, unknown central-node types decode as UniversalCentralNode.
        default { UniversalCentralNode.serializer() }
    }
}
