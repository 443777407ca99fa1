/*
 * Gives typed access to node child lists and finds edge nodes of a tree. The extension properties
 * cast node lists to SnapshotStateList, a mutable list that Compose observes, and the searches
 * descend level by level through childrenTree. The top and bottom searches follow only the first
 * or last child at each level, keeping whichever visited node's position beats the best found so
 * far.
 */
package com.galravo.mindnode.mapper.canvas.utils

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galravo.mindnode.mapper.canvas.nodes.CanvasChildrenNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTwoListsCentralNode

/**
 * The cast throws ClassCastException unless left really holds a SnapshotStateList; rightTree and
 * childrenTree carry the same precondition.
 */
val CanvasTwoListsCentralNode.leftTree get() = left as SnapshotStateList<CanvasChildrenNode>

val CanvasTwoListsCentralNode.rightTree get() = right as SnapshotStateList<CanvasChildrenNode>

val CanvasChildrenNode.childrenTree get() = children as SnapshotStateList<CanvasChildrenNode>

// Follows the first child down each level, keeping the node placed highest
fun List<CanvasChildrenNode>.getTopMostNodeInTree(): CanvasChildrenNode? {
    // Seeded with the first root, so a chain whose nodes all lack a position still returns that
    // root; the result is null only for an empty list.
    var outputNode: CanvasChildrenNode? = firstOrNull()
    var tree: List<CanvasChildrenNode> = this
    while (tree.isNotEmpty()) {
        tree.firstOrNull()?.let { node ->
            node.position?.let { childPosition ->
                val outputPosition = outputNode?.position
                // A null best position lets any positioned node take over, and ties keep the
                // earlier node. Example: first-child tops of 50, 20 and 30 give the node at 20.
                if (outputPosition == null || childPosition.top < outputPosition.top) {
                    outputNode = node
                }
            }
        }
        tree = tree.first().childrenTree
    }
    return outputNode
}

// Follows the last child down each level, keeping the node placed lowest
fun List<CanvasChildrenNode>.getBottomMostNodeInTree(): CanvasChildrenNode? {
    var outputNode: CanvasChildrenNode? = lastOrNull()
    var tree: List<CanvasChildrenNode> = this
    while (tree.isNotEmpty()) {
        tree.lastOrNull()?.let { node ->
            node.position?.let { childPosition ->
                val outputPosition = outputNode?.position
                if (outputPosition == null || childPosition.bottom > outputPosition.bottom) {
                    outputNode = node
                }
            }
        }
        tree = tree.last().childrenTree
    }
    return outputNode
}

fun List<CanvasChildrenNode>.getLeftMostNodeInTree(): CanvasChildrenNode? {
    if (isEmpty()) {
        return null
    } else {
        val mostLeftNode: CanvasChildrenNode? = null
        for (node in this) {
            val subtreeLeft = node.childrenTree.getLeftMostNodeInTree()?.position?.left
        }
        return mostLeftNode
    }
}

fun List<CanvasChildrenNode>.getRightMostNodeInTree(): CanvasChildrenNode? {
    if (isEmpty()) {
        return null
    } else {
        val mostRightNode: CanvasChildrenNode? = null
        for (node in this) {
            val subtreeRight = node.childrenTree.getRightMostNodeInTree()?.position?.right
        }
        return mostRightNode
    }
}
