/*
 * Plugs the canvas node state classes into the mapper's polymorphic serialization: one
 * registration hook handles central nodes and the other handles child nodes, and each hook also
 * sets a fallback decoder.
 */
package com.galravo.mindnode.mapper.canvas

import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNodeState
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTextNodeState
import com.galravo.mindnode.mapper.core.model.MapperSerializer
import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.modules.subclass

interface CanvasMapperSerializer : MapperSerializer {

    override fun PolymorphicModuleBuilder<in BaseCentralNode>.onRegisterBaseCentralNodes() {
        subclass(CanvasCentralNodeState::class)
        // An unrecognized type name decodes as CanvasCentralNodeState instead of throwing.
        default { CanvasCentralNodeState.serializer() }
    }

    override fun PolymorphicModuleBuilder<in MapChildrenNode>.onRegisterChildrenNodes() {
        subclass(CanvasTextNodeState::class)
        // An unrecognized child type decodes as a text node.
        default { CanvasTextNodeState.serializer() }
    }

}
