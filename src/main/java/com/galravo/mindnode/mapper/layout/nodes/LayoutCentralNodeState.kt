/*
 * Keeps a central node's id, text, options, position and size in Compose snapshot state, so
 * composables that read these values recompose when they change. The left and right child lists
 * are SnapshotStateLists, either passed in or created empty.
 */
package com.galravo.mindnode.mapper.layout.nodes

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.serializers.LayoutCentralNodeSerializer

import kotlinx.serialization.Serializable

@Serializable(with = LayoutCentralNodeSerializer::class)
open class LayoutCentralNodeState(
    nodeId: String? = null,
    left: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    right: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    text: String = "",
    options: NodeOptions? = null
) : LayoutCentralNode {

    /**
     * Only mutations inside these lists are observed, because the properties themselves are plain
     * vars and replacing a list is not tracked.
     */
    override var left: SnapshotStateList<MapChildrenNode> = left
    override var right: SnapshotStateList<MapChildrenNode> = right

    override var nodeId by mutableStateOf(nodeId)

    /**
     * Both stay zero until RenderNode's onSizeChanged first reports a size.
     */
    override var width by mutableStateOf(0)
    override var height by mutableStateOf(0)

    /**
     * These stay at -1 until onGloballyPositioned first reports a position.
     */
    override var x by mutableStateOf(-1f)
    override var y by mutableStateOf(-1f)

    override var text by mutableStateOf(text)
    override var options by mutableStateOf(options)

}
