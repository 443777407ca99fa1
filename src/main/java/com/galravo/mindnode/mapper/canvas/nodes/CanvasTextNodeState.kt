/*
 * Concrete text node whose editable fields are Compose snapshot state, and which is serialized
 * through a custom serializer. Reads of nodeId, text and options inside composition or snapshot
 * observers are tracked, so edits trigger a redraw. position, measurement and textMeasurement are
 * plain fields that measuring and layout overwrite on each pass.
 */
package com.galravo.mindnode.mapper.canvas.nodes

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult

import com.galravo.mindnode.mapper.canvas.NodeWithChildrenMeasurement
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.serializers.CanvasTextNodeSerializer

import kotlinx.serialization.Serializable

@Serializable(with = CanvasTextNodeSerializer::class)
class CanvasTextNodeState(
	nodeId: String? = null,
	children: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
	text: String = "",
	options: NodeOptions? = null
) : CanvasTextNode {
	override var nodeId: String? by mutableStateOf(nodeId)
	/**
	 * Changes to the list's contents are observed, but assigning a new list is not.
	 */
	override var children: SnapshotStateList<MapChildrenNode> = children
	override var text: String by mutableStateOf(text)
	override var options: NodeOptions? by mutableStateOf(options)
	/**
	 * Stays null until layout places the node.
	 */
	override var position: Rect? = null
	override var measurement: NodeWithChildrenMeasurement? = null
	override var textMeasurement: TextLayoutResult? = null
}
