/*
 * Casts node child lists to SnapshotStateList so callers can change them through snapshot state;
 * each getter throws ClassCastException when the backing list is some other List type.
 */
package com.galravo.mindnode.mapper.layout.utils

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNode
import com.galravo.mindnode.mapper.layout.nodes.LayoutChildrenNode

val LayoutChildrenNode.childrenTree: SnapshotStateList<LayoutChildrenNode>
    get() = children as SnapshotStateList<LayoutChildrenNode>

val LayoutCentralNode.leftTree: SnapshotStateList<LayoutChildrenNode>
    get() = left as SnapshotStateList<LayoutChildrenNode>

val LayoutCentralNode.rightTree: SnapshotStateList<LayoutChildrenNode>
    get() = right as SnapshotStateList<LayoutChildrenNode>
