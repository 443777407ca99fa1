/*
 * Gives a central node with a left and a right tree a size and draws it on a Compose canvas.
 * getSize measures the node's text and stores the result in textMeasurement. drawNode reads that
 * stored layout instead of measuring again, so getSize must run before drawNode. drawNodeWithTree
 * draws both trees and then the node.
 */
package com.galravo.mindnode.mapper.canvas.nodes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

import com.galravo.mindnode.mapper.canvas.CanvasMapperScope
import com.galravo.mindnode.mapper.canvas.NodeMeasurer
import com.galravo.mindnode.mapper.canvas.drawTree
import com.galravo.mindnode.mapper.canvas.utils.drawCheckmark
import com.galravo.mindnode.mapper.canvas.utils.drawSelectionRect
import com.galravo.mindnode.mapper.canvas.utils.leftTree
import com.galravo.mindnode.mapper.canvas.utils.rightTree
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.TwoListsCentralNode
import kotlin.math.max

interface CanvasTwoListsCentralNode : CanvasCentralNode, TwoListsCentralNode {

    /**
     * Set by getSize and read by drawNode; it stays null until the first measurement, and any draw
     * before then fails on the non-null assertions.
     */
    var textMeasurement: TextLayoutResult?

    override fun NodeMeasurer.getSize(): Size {
        // Falls back to the default options when the node has none of its own.
        val options = options ?: defaults
        val textColor = renderOptions.getNodeTextColor(this@CanvasTwoListsCentralNode)
        val annotatedText = options.textAsAnnotatedString(text, textColor)
        // Measured with softWrap off, so the text stays on one line and the node widens to fit it.
        textMeasurement = textMeasurer.measure(annotatedText, softWrap = false)
        // With a checkmark, width adds 1.5 checkmark sizes and height is at least one checkmark.
        // Example: text 100x14 and checkMarkSizePx 20 gives 130x20.
        return if (options.isChecked) {
            Size(
                width = textMeasurement!!.size.width + renderOptions.checkMarkSizePx * 1.5f,
                height = max(
                    a = textMeasurement!!.size.height.toFloat(),
                    b = renderOptions.checkMarkSizePx
                )
            )
        } else {
            textMeasurement!!.size.toSize()
        }
    }

    override fun CanvasMapperScope.drawNode() {
        val options = this@CanvasTwoListsCentralNode.options ?: defaults
        // The node must already have a position from layout, or this assertion throws.
        val position = position!!
        val nodeSize = position.size
        val backgroundColor = renderOptions.getNodeBackgroundColor(this@CanvasTwoListsCentralNode)
        val textColor = renderOptions.getNodeTextColor(this@CanvasTwoListsCentralNode)
        val isChecked = options.isChecked
        // The corner radius is set in dp, so it is converted to pixels with the render density.
        val cornerRadius = renderOptions.density.run {
            options.cornerRadius.dp.toPx()
        }
        canvas.drawRoundRect(
            left = position.left,
            top = position.top,
            right = position.right,
            bottom = position.bottom,
            radiusX = cornerRadius,
            radiusY = cornerRadius,
            paint = backgroundPaintOf(backgroundColor)
        )
        // Text is centred in the box and then moved right by half a checkmark when checked.
        // Example: box width 130, text width 100 and checkmark 20 give x = left + 15 + 10 = left +
        // 25.
        scope.drawText(
            textLayoutResult = textMeasurement!!,
            topLeft = Offset(
                x = position.left + (position.right - position.left - textMeasurement!!.size.width) / 2f + (if (isChecked) renderOptions.checkMarkSizePx / 2f else 0f),
                y = position.top + (position.bottom - position.top - textMeasurement!!.size.height) / 2f
            ),
        )
        if (isChecked) {
            // The checkmark starts half a checkmark in from the left edge and is centred
            // vertically on the node.
            drawCheckmark(
                x = position.left + renderOptions.checkMarkSizePx / 2f,
                y = position.top + nodeSize.height / 2f - renderOptions.checkMarkSizePx / 2f
            )
        }
        // The selection outline is drawn only outside preview mode, and only when this node is the
        // active one.
        if (!renderOptions.isPreview && state.active.node == this@CanvasTwoListsCentralNode) {
            drawSelectionRect(position, cornerRadius)
        }
    }

    override fun CanvasMapperScope.drawNodeWithTree() {
        drawTree(this@CanvasTwoListsCentralNode, this@CanvasTwoListsCentralNode.leftTree, NodePlace.Left)
        drawTree(this@CanvasTwoListsCentralNode, this@CanvasTwoListsCentralNode.rightTree, NodePlace.Right)
        // The node is drawn after both trees, so it paints over anything they drew beneath it.
        drawNode()
    }
}
