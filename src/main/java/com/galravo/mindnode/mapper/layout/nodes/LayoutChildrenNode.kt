/*
 * Renders a node inside a Compose row together with its subtree. On the Left side the child list
 * comes before the node, and on the Right side it comes after, so children grow outward from their
 * parent. Implementers supply RenderNode for the node body. RenderWithChildren wraps that body and
 * passes the children to SimpleNodesList, with this node as their parent.
 */
package com.galravo.mindnode.mapper.layout.nodes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.layout.mapper.LocalMapperRenderOptions
import com.galravo.mindnode.mapper.layout.template.simple.SimpleNodesList
import com.galravo.mindnode.mapper.layout.utils.childrenTree

interface LayoutChildrenNode : LayoutMapNode, MapChildrenNode {

    @Composable
    fun RowScope.RenderNode(parent: LayoutMapNode, place: NodePlace)

    @Composable
    fun RowScope.RenderWithChildren(parent: LayoutMapNode, place: NodePlace) {
        val options = LocalMapperRenderOptions.current
        // Children are skipped when childrenTree is empty or childrenHidden is true. The end
        // padding separates the left-side list from the node that follows it.
        if (place == NodePlace.Left && this@LayoutChildrenNode.childrenTree.isNotEmpty() && !childrenHidden) {
            SimpleNodesList(
                modifier = Modifier
                    .padding(end = options.horizontalSpacing),
                nodes = this@LayoutChildrenNode.childrenTree,
                parent = this@LayoutChildrenNode,
                place = NodePlace.Left,
            )
        }
        RenderNode(parent, place)
        // This mirrors the Left branch, with the padding on the start side. Any other place
        // renders only the node itself.
        if (place == NodePlace.Right && this@LayoutChildrenNode.childrenTree.isNotEmpty() && !childrenHidden) {
            SimpleNodesList(
                modifier = Modifier
                    .padding(start = options.horizontalSpacing),
                nodes = this@LayoutChildrenNode.childrenTree,
                parent = this@LayoutChildrenNode,
                place = NodePlace.Right,
            )
        }
    }

    /**
     * The place argument is ignored, so every side gets the same children list.
     */
    override fun children(place: NodePlace): SnapshotStateList<MapChildrenNode> = children

}
