/*
 * Ignores place and always returns the same single list, so a node has no sides.
 */
package com.galravo.mindnode.mapper.core.model.nodes

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galravo.mindnode.mapper.core.model.NodePlace

interface MapChildrenNode : BaseMapNode {
    var children : SnapshotStateList<MapChildrenNode>
    override fun children(place: NodePlace): SnapshotStateList<MapChildrenNode> = children
}
