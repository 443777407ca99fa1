package com.galravo.mindnode.activities

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.core.model.nodes.StyledOptionsNode

/**
 * Runs an edit on a node's options, creating defaults first so the edit always has options to work
 * on.
 */
internal class NodeOptionsPerformer(
    private val node: StyledOptionsNode, private val mapperRenderOptions: MapperRenderOptions
) : (NodeOptions.() -> Unit) -> Unit {

    override fun invoke(perform: NodeOptions.() -> Unit) {
        // A node without options gets a copy of the defaults it is shown with once; later calls
        // reuse the same instance.
        mapperRenderOptions.onNodeOptions(node, perform)
    }

}
