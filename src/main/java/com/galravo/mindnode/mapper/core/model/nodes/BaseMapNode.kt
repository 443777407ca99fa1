/*
 * The common node contract. By default children are shown and nodes are not groups. Undo actions
 * edit the list returned by children(place).
 */
package com.galravo.mindnode.mapper.core.model.nodes

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import com.galravo.mindnode.mapper.core.model.NodePlace

interface BaseMapNode {
    var nodeId: String?
    val childrenHidden: Boolean get() = false
    val isGroup: Boolean get() = false
    fun children(place: NodePlace): SnapshotStateList<MapChildrenNode>
    val currentPosition: Offset?
}
