/*
 * Holds a text node's id, size, position, text and options in Compose snapshot state, so reads of
 * these properties are tracked by Compose and writes invalidate those readers. Each overridden
 * property forwards its get and set to its own private mutableStateOf holder. Children live in a
 * SnapshotStateList that is either passed in or created empty. Serialization goes through
 * LayoutTextNodeSerializer.
 */
package com.galravo.mindnode.mapper.layout.nodes

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.serializers.LayoutTextNodeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = LayoutTextNodeSerializer::class)
class LayoutTextNodeState(
    nodeId: String? = null,
    override var children: SnapshotStateList<MapChildrenNode> = mutableStateListOf(),
    text: String = "",
    options: NodeOptions? = null
) : LayoutTextNode {

    /**
     * The constructor's nodeId, text and options are plain parameters that only seed these
     * holders; all later changes go through the overriding properties below.
     */
    private val nodeIdState = mutableStateOf(nodeId)
    /**
     * Size starts at 0 and position at -1f, and none of these can be set from the constructor, so
     * they keep these values until assigned through width, height, x and y.
     */
    private val widthState = mutableStateOf(0)
    private val heightState = mutableStateOf(0)
    private val xState = mutableStateOf(-1f)
    private val yState = mutableStateOf(-1f)
    private val textState = mutableStateOf(text)
    private val optionsState = mutableStateOf(options)

    /**
     * Each override reads or writes its holder's value, so an assignment is seen by every snapshot
     * reader of that property.
     */
    override var nodeId: String?
        get() = nodeIdState.value
        set(value) {
            nodeIdState.value = value
        }
    override var width: Int
        get() = widthState.value
        set(value) {
            widthState.value = value
        }
    override var height: Int
        get() = heightState.value
        set(value) {
            heightState.value = value
        }
    override var x: Float
        get() = xState.value
        set(value) {
            xState.value = value
        }
    override var y: Float
        get() = yState.value
        set(value) {
            yState.value = value
        }

    override var text: String
        get() = textState.value
        set(value) {
            textState.value = value
        }
    override var options: NodeOptions?
        get() = optionsState.value
        set(value) {
            optionsState.value = value
        }

}
