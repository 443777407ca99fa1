/*
 * A node that keeps separate left and right child lists. children(place) selects one of them. The
 * when has no else branch, so Right and Left cover every NodePlace.
 */
package com.galravo.mindnode.mapper.core.model.nodes

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galravo.mindnode.mapper.core.model.NodePlace

interface TwoListsCentralNode : BaseCentralNode, MapStyledTextNode {
    var left: SnapshotStateList<MapChildrenNode>
    var right: SnapshotStateList<MapChildrenNode>
    override fun children(place: NodePlace): SnapshotStateList<MapChildrenNode> {
        return when (place) {
            NodePlace.Right -> right
            NodePlace.Left -> left
        }
    }
}
