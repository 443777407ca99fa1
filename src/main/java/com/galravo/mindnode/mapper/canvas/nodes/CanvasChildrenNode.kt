/*
 * Gives child nodes the same click and long-press handling as central nodes. It also adds a
 * default that draws a node's subtree before the node itself.
 */
package com.galravo.mindnode.mapper.canvas.nodes

import androidx.compose.ui.geometry.Offset
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.canvas.CanvasMapperScope
import com.galravo.mindnode.mapper.canvas.NodeWithChildrenMeasurement
import com.galravo.mindnode.mapper.canvas.drawTree
import com.galravo.mindnode.mapper.canvas.utils.childrenTree
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode

sealed interface CanvasChildrenNode : CanvasMapNode, MapChildrenNode {

    override fun handleClickEvent(
        state: CanvasMapper,
        parent: CanvasMapNode?,
        place: NodePlace?,
        eventPosition: Offset
    ) {
        if (state.active.node != this) {
            state.active = ActiveNode(this, parent, place)
        }
    }

    override fun handleLongPressEvent(
        mapper: CanvasMapper,
        parent: CanvasMapNode?,
        place: NodePlace?,
        eventPosition: Offset
    ) {
        // Unlike a click, a long press always builds a fresh ActiveNode, even for the node that is
        // already active.
        mapper.active = ActiveNode(this, parent, place)
        mapper.state.menuState.isShowing = true
    }

    fun CanvasMapperScope.drawNode(parent: CanvasMapNode, place: NodePlace)
    /**
     * The childrenTree is drawn first so that the node is painted over whatever the tree draws.
     */
    fun CanvasMapperScope.drawNodeWithTree(parent: CanvasMapNode, place: NodePlace) {
        // This node is passed as the parent of its own tree, while the incoming parent is used
        // only by drawNode.
        drawTree(parent = this@CanvasChildrenNode, tree = this@CanvasChildrenNode.childrenTree, place = place)
        drawNode(parent, place)
    }

    var measurement: NodeWithChildrenMeasurement?
}
