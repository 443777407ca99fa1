/*
 * Holds a mind map's central node as Compose snapshot state, so reads of its id, size,
 * coordinates, options and text are tracked, and the left and right child lists track their own
 * edits. Layout results are plain fields that change without notifying observers. currentPosition
 * merges them with x and y and prefers the laid-out rectangle.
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
import com.galravo.mindnode.mapper.canvas.CentralNodeMeasurement
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTwoListsCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNode
import com.galravo.mindnode.mapper.serializers.UniversalCentralNodeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the discriminator name CentralNode, with encoding delegated to
 * UniversalCentralNodeSerializer instead of a generated serializer.
 */
@SerialName("CentralNode")
@Serializable(UniversalCentralNodeSerializer::class)
class UniversalCentralNode(
    nodeId: String? = null,
    left: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    right: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    text: String = "",
    options: NodeOptions? = null
) : LayoutCentralNode, CanvasTwoListsCentralNode {

    /**
     * This is a plain property, so replacing the whole list is not observed; only edits made
     * inside the snapshot list are.
     */
    override var left: SnapshotStateList<MapChildrenNode> = left
    override var right: SnapshotStateList<MapChildrenNode> = right
    override var nodeId by mutableStateOf(nodeId)
    override var width by mutableStateOf(0)
    override var height by mutableStateOf(0)
    /**
     * -1 marks an unset coordinate for currentPosition.
     */
    override var x by mutableStateOf(-1f)
    override var y by mutableStateOf(-1f)
    override var options by mutableStateOf(options)
    override var text by mutableStateOf(text)

    override var measurement: CentralNodeMeasurement? = null
    override var position: Rect? = null
    override var textMeasurement: TextLayoutResult? = null

    // Null when neither a laid-out position nor explicit coordinates (-1 = unset) are known
    override val currentPosition: Offset?
        get() {
            // Both coordinates must be -1 to count as unset. With no position, x = -1 and y = 5
            // still yields Offset(-1, 5).
            return if (position == null && (x == -1f && y == -1f)) null else
                position?.run { Offset(left, top) } ?: Offset(x, y)
        }

}
