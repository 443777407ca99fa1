/*
 * Holds the editable data of a central node with separate left and right child lists, and
 * serializes it through a custom serializer.
 */
package com.galravo.mindnode.mapper.canvas.nodes

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult

import com.galravo.mindnode.mapper.canvas.CentralNodeMeasurement
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.serializers.CanvasCentralNodeSerializer

import kotlinx.serialization.Serializable

@Serializable(with = CanvasCentralNodeSerializer::class)
open class CanvasCentralNodeState(
    nodeId: String? = null,
    override var left: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    override var right: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    text: String = "",
    options: NodeOptions? = null
) : CanvasTwoListsCentralNode {

    /**
     * nodeId, text and options are backed by Compose snapshot state, so changing them triggers
     * recomposition. position, measurement and textMeasurement are plain fields, so writing them
     * does not.
     */
    override var nodeId: String? by mutableStateOf(nodeId)
    override var text: String by mutableStateOf(text)

    /**
     * This is null until it is assigned, and CanvasMapNode.currentPosition returns its top-left
     * corner or null.
     */
    override var position: Rect? = null
    override var measurement: CentralNodeMeasurement? = null
    override var options: NodeOptions? by mutableStateOf(options)
    override var textMeasurement: TextLayoutResult? = null

}
