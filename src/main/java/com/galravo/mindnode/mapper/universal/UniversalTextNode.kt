/*
 * Holds one text node's state so that the same object serves both the layout and the canvas node
 * models. The identity, size, coordinates, text and options are Compose snapshot state, so reads
 * in composition observe edits to them, while position and the two measurements are plain fields.
 * currentPosition prefers the top-left of position and falls back to x and y.
 */
package com.galravo.mindnode.mapper.universal

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import com.galravo.mindnode.mapper.canvas.NodeWithChildrenMeasurement
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTextNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.layout.nodes.LayoutTextNode
import com.galravo.mindnode.mapper.serializers.UniversalTextNodeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *
 * The Universal Node Matches Both [LayoutTextNode] and [CanvasTextNode] By Having All The Fields Of Either One.
 * It can be serialized and used with either of the two node models.
 *
 */
@Serializable(UniversalTextNodeSerializer::class)
@SerialName("TextNode")
class UniversalTextNode(
    nodeId: String? = null,
    override var children: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    text: String = "",
    options: NodeOptions? = null
) : LayoutTextNode, CanvasTextNode {
    override var nodeId: String? by mutableStateOf(nodeId)
    override var width by mutableStateOf(0)
    override var height by mutableStateOf(0)
    /**
     * x and y start at -1f, which currentPosition reads as "not placed yet" when no position Rect
     * is set.
     */
    override var x by mutableStateOf(-1f)
    override var y by mutableStateOf(-1f)
    /**
     * This is a plain var rather than snapshot state, so assigning it does not by itself notify
     * observers.
     */
    override var position: Rect? = null

    override val currentPosition: Offset? get() {
        // The result is null only when both coordinates are still -1f; for example, x = -1f and y
        // = 5f with no Rect gives Offset(-1f, 5f).
        if (position == null && x == -1f && y == -1f) return null
        return position?.let { Offset(it.left, it.top) } ?: Offset(x, y)
    }

    override var text: String by mutableStateOf(text)
    override var options: NodeOptions? by mutableStateOf(options)
    override var measurement: NodeWithChildrenMeasurement? = null
    override var textMeasurement: TextLayoutResult? = null

}
