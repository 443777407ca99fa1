/*
 * Builds canvas, layout or universal central node objects from a decoded CentralNodeSurrogate,
 * with the same field mapping in all three.
 */
package com.galravo.mindnode.mapper.serializers

import androidx.compose.runtime.toMutableStateList
import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNodeState
import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNodeState
import com.galravo.mindnode.mapper.universal.UniversalCentralNode

// From Central Node Surrogate
internal fun CentralNodeSurrogate.toCanvasCentralNode(): CanvasCentralNodeState {
    // toMutableStateList copies left and right into new Compose snapshot state lists, so later
    // additions or removals on the node do not touch the surrogate's lists, though the child nodes
    // themselves are shared.
    return CanvasCentralNodeState(
        nodeId = nodeId,
        left = left.toMutableStateList(),
        right = right.toMutableStateList(),
        text = text,
        options = options
    )
}

// From Central Node Surrogate
internal fun CentralNodeSurrogate.toLayoutCentralNode(): LayoutCentralNodeState {
    // The mapping matches the canvas conversion, so both node kinds decode from one encoded
    // format.
    return LayoutCentralNodeState(
        nodeId = nodeId,
        left = left.toMutableStateList(),
        right = right.toMutableStateList(),
        text = text,
        options = options
    )
}

// From Central Node Surrogate
internal fun CentralNodeSurrogate.toUniversalCentralNode(): UniversalCentralNode {
    return UniversalCentralNode(
        nodeId = nodeId,
        left = left.toMutableStateList(),
        right = right.toMutableStateList(),
        text = text,
        options = options
    )
}
