/*
 * Lays out a mind map in two passes over a tree of canvas nodes. The measuring pass recurses
 * bottom-up and stores on each node its padded size and the height its descendants need. The
 * positioning pass walks top-down from the central node and places the left and right lists on
 * either side of it. Each list is stacked vertically, with every node centred in a slot as tall as
 * its subtree. Positioning reads each node's measurement and its parent's position, so measuring
 * must run first, and placing nodes widens the shared mapBounds.
 */
package com.galravo.mindnode.mapper.canvas

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextMeasurer
import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasChildrenNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasMapNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTwoListsCentralNode
import com.galravo.mindnode.mapper.canvas.utils.childrenTree
import com.galravo.mindnode.mapper.canvas.utils.leftTree
import com.galravo.mindnode.mapper.canvas.utils.rightTree
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.PxPadding
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import kotlin.math.max
import kotlin.math.min

interface NodeMeasurer {

    /**
     * Mutable extent of the placed map; positioning only pushes its edges outward, so it keeps
     * whatever values it held before a pass.
     */
    class MapBounds(
        var left: Float = 0f,
        var right: Float = 0f,
        var top: Float = 0f,
        var bottom: Float = 0f
    ) {

        /**
         * Grows every side by the same amount, e.g. all = 16 turns left 0, right 100 into -16,
         * 116.
         */
        fun padding(all: Float) {
            left -= all
            right += all
            top -= all
            bottom += all
        }

    }

    val mapBounds:MapBounds

    val textMeasurer: TextMeasurer

    val renderOptions: MapperRenderOptions

    val defaults: NodeOptions get() = renderOptions.defaultNodeOptions

    val horizontalSpacing: Float get() = renderOptions.horizontalSpacingPx

    val verticalSpacing: Float get() = renderOptions.verticalSpacingPx

    val padding: PxPadding get() = renderOptions.nodePaddingPx

    /**
     * Resolves getSize with the node as receiver; the measure methods add padding on each side of
     * the result.
     */
    fun getNodeSize(node: CanvasMapNode): Size {
        return with(node) { getSize() }
    }

    fun measureCentralNode(node: CanvasTwoListsCentralNode) {
        val ownSize = getNodeSize(node)
        val leftChildren = node.leftTree
        val rightChildren = node.rightTree
        // Spacing counts only the gaps between siblings, so n entries add n - 1 gaps and an empty
        // list adds none.
        var leftTreeHeight = max(0, node.left.size - 1) * verticalSpacing
        var leftTreeWidth = 0f
        var rightTreeHeight = max(0, node.right.size - 1) * verticalSpacing
        var rightTreeWidth = 0f
        if (leftChildren.isNotEmpty()) {
            leftChildren.forEach { child ->
                measureChildrenNode(child)
                leftTreeWidth = max(
                    leftTreeWidth,
                    child.measurement!!.treeWidth + child.measurement!!.size.width + horizontalSpacing
                )
                // Each child claims the taller of its own box and its subtree, the same slot rule
                // positionNodeTree uses when stacking.
                leftTreeHeight += max(
                    child.measurement!!.treeHeight,
                    child.measurement!!.size.height
                )
            }
        }
        if (rightChildren.isNotEmpty()) {
            rightChildren.forEach { child ->
                measureChildrenNode(child)
                rightTreeWidth = max(
                    rightTreeWidth,
                    child.measurement!!.treeWidth + child.measurement!!.size.width + horizontalSpacing
                )
                rightTreeHeight += max(
                    child.measurement!!.treeHeight,
                    child.measurement!!.size.height
                )
            }
        }
        // Only the padded size and the two side heights are stored; positioning uses the heights
        // to centre each list on this node.
        node.measurement = CentralNodeMeasurement(
            size = Size(
                width = ownSize.width + padding.start + padding.end,
                height = ownSize.height + padding.top + padding.bottom
            ),
            leftTreeHeight = leftTreeHeight,
            rightTreeHeight = rightTreeHeight,
        )
    }

    /**
     * Measures children before this node. With two children, verticalSpacing 10 and
     * horizontalSpacing 20, take child A at 100 by 40 with no subtree and child B at 80 by 30 with
     * a subtree 150 wide and 80 tall. Then treeHeight is 10 + 40 + 80 = 130, and treeWidth is
     * max(0 + 100 + 20, 150 + 80 + 20) = 250.
     */
    fun measureChildrenNode(
        node: CanvasChildrenNode
    ) {
        val ownSize = getNodeSize(node)
        val childrenTree = node.childrenTree
        var treeHeight = max(0, node.children.size - 1) * verticalSpacing
        var treeWidth = 0f
        if (childrenTree.isNotEmpty()) {
            childrenTree.forEach { child ->
                measureChildrenNode(child)
                treeWidth = max(
                    treeWidth,
                    child.measurement!!.treeWidth + child.measurement!!.size.width + horizontalSpacing
                )
                treeHeight += max(
                    child.measurement!!.treeHeight,
                    child.measurement!!.size.height
                )
            }
        } else {
            treeWidth = 0f
        }
        node.measurement = NodeWithChildrenMeasurement(
            size = Size(
                width = ownSize.width + padding.start + padding.end,
                height = ownSize.height + padding.top + padding.bottom
            ),
            treeHeight = treeHeight,
            treeWidth = treeWidth
        )
    }

    /**
     * Node types other than these two are left unmeasured.
     */
    fun measureNodeTree(node: CanvasMapNode) {
        if (node is CanvasTwoListsCentralNode) {
            measureCentralNode(node)
        } else if (node is CanvasChildrenNode) {
            measureChildrenNode(node)
        }
    }

    /**
     * Centres the padded box on relative: a 200 by 60 box at (0, 0) spans -100..100 and -30..30.
     * Only a CanvasTwoListsCentralNode is placed further; other central nodes get no position
     * here.
     */
    fun positionNodeTree(node: CanvasCentralNode, relative: Offset) {
        val measurement = node.measurement
        require(measurement != null)
        val newPosition = Rect(
            left = relative.x - measurement.size.width / 2,
            right = relative.x + measurement.size.width / 2,
            top = relative.y - measurement.size.height / 2,
            bottom = relative.y + measurement.size.height / 2,
        )
        if (node is CanvasTwoListsCentralNode) {
            positionNodeTree(node, newPosition)
        }
    }

    fun positionNodeTree(node: CanvasTwoListsCentralNode, position: Rect) {
        val measurement = node.measurement
        require(measurement != null)
        node.position = position
        // position.bottom minus half the height is this node's vertical centre. Subtracting half a
        // side's tree height starts that list so it ends up centred on the node.
        positionNodeTree(
            tree = node.leftTree,
            parentPosition = position,
            x = position.left - horizontalSpacing,
            y = position.bottom - measurement.size.height / 2 - measurement.leftTreeHeight / 2,
            place = NodePlace.Left
        )
        positionNodeTree(
            tree = node.rightTree,
            parentPosition = position,
            x = position.right + horizontalSpacing,
            y = position.bottom - measurement.size.height / 2 - measurement.rightTreeHeight / 2,
            place = NodePlace.Right
        )
    }

    /**
     * Needs node.position, which the list layout sets just before calling this. The children stay
     * on the same side, one horizontalSpacing beyond the node's outer edge.
     */
    fun positionNodeTree(node: CanvasChildrenNode, place: NodePlace) {
        val measurement = node.measurement
        require(measurement != null)
        val tree = node.childrenTree
        positionNodeTree(
            tree = tree,
            parentPosition = node.position!!,
            x = if (place == NodePlace.Left) {
                node.position!!.left - horizontalSpacing
            } else {
                node.position!!.right + horizontalSpacing
            },
            y = node.position!!.bottom - measurement.size.height / 2 - measurement.treeHeight / 2,
            place = place
        )
    }

    /**
     * x is the edge facing the parent: Right children start at x and Left children end at x.
     */
    fun positionNodeTree(
        tree: SnapshotStateList<CanvasChildrenNode>,
        parentPosition: Rect,
        place: NodePlace,
        x: Float,
        y: Float,
    ) {
        if (tree.isEmpty()) return
        var currentY = y
        tree.forEachIndexed { _, item ->
            val measurement = item.measurement
            require(measurement != null)
            val nodeSize = measurement.size
            val nodeHeight = max(nodeSize.height, measurement.treeHeight)
            val left = if (place == NodePlace.Right) x else x - nodeSize.width
            // Centres the node in its slot: with currentY 0, a slot of 80 and a node 30 tall, it
            // spans 25 to 55, and the next sibling starts at 80 + verticalSpacing.
            val childPosition = Rect(
                left = left,
                right = if (place == NodePlace.Right) nodeSize.width + x else x,
                top = currentY + (nodeHeight - nodeSize.height) / 2,
                bottom = currentY + nodeSize.height + (nodeHeight - nodeSize.height) / 2
            )
            // Only children widen the bounds here; the central node's box is not added.
            mapBounds.left = min(mapBounds.left,childPosition.left)
            mapBounds.top = min(mapBounds.top,childPosition.top)
            mapBounds.bottom = max(mapBounds.bottom,childPosition.bottom)
            mapBounds.right = max(mapBounds.right,childPosition.right)
            item.position = childPosition
            // Descendants are placed before the next sibling, using the position just assigned.
            positionNodeTree(item, place)
            currentY += nodeHeight + verticalSpacing
        }
    }

}
