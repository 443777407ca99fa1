/*
 * Turns a decoded text-node surrogate into each of three text-node state types: canvas, layout and
 * universal. Each copies the id, text and options as they are and puts the children into a new
 * Compose mutable state list.
 */
package com.galravo.mindnode.mapper.serializers

import androidx.compose.runtime.toMutableStateList
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTextNodeState
import com.galravo.mindnode.mapper.layout.nodes.LayoutTextNodeState
import com.galravo.mindnode.mapper.universal.UniversalTextNode

/**
 * Because the children are copied into a fresh list, later edits to this node's children leave the
 * surrogate unchanged.
 */
internal fun TextNodeSurrogate.toCanvasTextNode(): CanvasTextNodeState {
    return CanvasTextNodeState(
        nodeId = nodeId,
        children = children.toMutableStateList(),
        text = text,
        options = options,
    )
}

internal fun TextNodeSurrogate.toLayoutTextNode(): LayoutTextNodeState {
    return LayoutTextNodeState(
        nodeId = nodeId,
        children = children.toMutableStateList(),
        text = text,
        options = options,
    )
}

internal fun TextNodeSurrogate.toUniversalTextNode(): UniversalTextNode {
    return UniversalTextNode(
        nodeId = nodeId,
        children = children.toMutableStateList(),
        text = text,
        options = options,
    )
}
