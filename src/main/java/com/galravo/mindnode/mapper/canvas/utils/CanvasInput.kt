/*
 * Routes taps and long presses on the mind-map canvas to the node under the pointer. The modifier
 * installs a tap detector, and each gesture calls dispatchEvent, which transforms the screen
 * offset using zoom and viewport size. It then searches depth-first from the central node with
 * findNodeForEvent. The callback receives the transformed position, the hit node, its parent and
 * the side it hangs on.
 */
package com.galravo.mindnode.mapper.canvas.utils

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasChildrenNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasMapNode
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.sketchable.canvas.getTransformedPosition

fun Modifier.canvasMapperInput(state: CanvasMapper, enabled: Boolean, vararg keys: Any): Modifier {
    // The block restarts whenever enabled, state or any extra key changes, so turning enabled off
    // drops the detector.
    return pointerInput(enabled, state, *keys) {
        if (enabled) {
            detectTapGestures(
                onLongPress = { offset ->
                    state.dispatchEvent(offset) { position, node, parent, place ->
                        node.handleLongPressEvent(mapper = state, parent = parent, place = place, eventPosition = position)
                    }
                },
                onTap = { offset ->
                    state.dispatchEvent(offset) { position, node, parent, place ->
                        node.handleClickEvent(state = state, parent = parent, place = place, eventPosition = position)
                    }
                }
            )
        }
    }
}

/**
 * Returns false if failed to find node
 */
fun CanvasMapper.dispatchEvent(
    eventPosition: Offset,
    onFound: (
        position: Offset,
        node: CanvasMapNode,
        parent: CanvasMapNode?,
        place: NodePlace?,
    ) -> Unit,
): Boolean {

    // Local copies allow the smart cast; before both viewport sizes are known, no search runs and
    // false is returned.
    val viewportWidth = viewportWidth
    val viewportHeight = viewportHeight

    if (viewportWidth != null && viewportHeight != null) {

        val zoom = state.zoom
        // This transformed point is used both for hit testing and as the position handed to
        // onFound.
        val touch: Offset = eventPosition.getTransformedPosition(zoom, viewportWidth, viewportHeight)

        // Every search starts at the center with no parent and no side.
        val nodeData = findNodeForEvent(touch, map.center as CanvasCentralNode)

        return if (nodeData != null) {
            onFound(
                touch,
                nodeData.node as CanvasMapNode,
                nodeData.parent as? CanvasMapNode,
                nodeData.place
            )
            true
        } else {
            false
        }
    }

    return false
}

/**
 * Finds the node and its parent and its part which the position intersects with null if not found any node
 */
fun CanvasMapper.findNodeForEvent(
    eventPosition: Offset,
    node: CanvasMapNode,
    parent: CanvasMapNode? = null,
    place: NodePlace? = null
): ActiveNode? {

    // A node without a position is skipped together with its whole subtree.
    val nodePosition: Rect = node.position ?: return null

    // All four edges are inclusive, so a point on the border counts as a hit.
    if (eventPosition.x <= nodePosition.right && eventPosition.x >= nodePosition.left && eventPosition.y <= nodePosition.bottom && eventPosition.y >= nodePosition.top) {
        return ActiveNode(node, parent, place)
    }

    // Only the top call picks a side, and deeper levels inherit it. For a center spanning x
    // 100..200, x=250 searches the Right children, while x=150 above or below it finds nothing.
    val nodePlace = if (place != null) place else {
        if (eventPosition.x >= nodePosition.right) {
            NodePlace.Right
        } else if (eventPosition.x <= nodePosition.left) {
            NodePlace.Left
        } else {
            null
        }
    }

    if (nodePlace != null) {
        // Children are tried in order, and the first hit, however deep, wins.
        node.children(nodePlace).forEach { mapNode ->
            val foundNode: ActiveNode? =
                findNodeForEvent(eventPosition, mapNode as CanvasChildrenNode, node, nodePlace)
            if (foundNode != null) {
                return foundNode
            }
        }
    }

    return null
}
