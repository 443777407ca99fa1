/*
 * Measures and draws a mind-map node that shows text, with an optional check mark. getSize lays
 * out the styled text, caches the layout in textMeasurement and returns the node's box size.
 * drawNode later reads that cached layout and the node's position, so both must be set before any
 * draw. Drawing paints the rounded background, then the centered text, then the check mark, then
 * the selection outline.
 */
package com.galravo.mindnode.mapper.canvas.nodes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import kotlin.math.max

import com.galravo.mindnode.mapper.canvas.CanvasMapperScope
import com.galravo.mindnode.mapper.canvas.NodeMeasurer
import com.galravo.mindnode.mapper.canvas.utils.drawCheckmark
import com.galravo.mindnode.mapper.canvas.utils.drawSelectionRect
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseTextNode

interface CanvasTextNode : CanvasChildrenNode, BaseTextNode {

	/**
	 * Text layout from the last getSize call; drawNode uses it without re-measuring, and it stays
	 * null until the node has been measured.
	 */
	var textMeasurement: TextLayoutResult?

	override fun NodeMeasurer.getSize(): Size {
		val nodeOptions = options ?: defaults
		val textColor = renderOptions.getNodeTextColor(this@CanvasTextNode)
		val annotatedText = nodeOptions.textAsAnnotatedString(text, textColor)
		textMeasurement = textMeasurer.measure(annotatedText)
		// A check mark adds 1.5 mark widths and at least the mark's height: text 100x20 with a
		// 16px mark gives 124x20, and with a 24px mark gives 136x24.
		if (nodeOptions.isChecked) {
			return Size(
				width = textMeasurement!!.size.width + (renderOptions.run { checkMarkSizePx * 1.5f }),
				height = max(
					textMeasurement!!.size.height.toFloat(),
					renderOptions.run { checkMarkSizePx }
				)
			)
		} else {
			return textMeasurement!!.size.toSize()
		}
	}

	override fun CanvasMapperScope.drawNode(
		parent: CanvasMapNode,
		place: NodePlace
	) {
		val nodeOptions = options ?: defaults
		// Layout must have assigned a position before drawing, or this throws.
		val position = this@CanvasTextNode.position!!
		val size = position.size
		val backgroundColor = renderOptions.getNodeBackgroundColor(this@CanvasTextNode)
		renderOptions.getNodeTextColor(this@CanvasTextNode)
		val isChecked = nodeOptions.isChecked
		val boxCornerRadiusPX =
			with(renderOptions.density) { nodeOptions.cornerRadius.dp.toPx() }
		canvas.drawRoundRect(
			left = position.left,
			top = position.top,
			right = position.right,
			bottom = position.bottom,
			radiusX = boxCornerRadiusPX,
			radiusY = boxCornerRadiusPX,
			paint = backgroundPaintOf(backgroundColor)
		)
		// text is centered, shifted by half a check mark away from the check mark when checked
		scope.drawText(
			textLayoutResult = textMeasurement!!,
			topLeft = Offset(
				x = position.left + (position.right - position.left - (textMeasurement!!.size.width)) / 2 + (if (isChecked) {
					val checkMarkSizeHalf =
						renderOptions.checkMarkSizePx / 2
					(if (place == NodePlace.Left) -checkMarkSizeHalf else +checkMarkSizeHalf)
				} else 0f),
				y = position.top + (position.bottom - position.top - textMeasurement!!.size.height) / 2
			)
		)
		if (isChecked) {
			// Nodes placed on the Left get the mark at their right edge, and others get it at
			// their left edge; both are centered vertically.
			drawCheckmark(
				x = if (place == NodePlace.Left) position.right - renderOptions.checkMarkSizePx * 1.5f
				else position.left + (renderOptions.checkMarkSizePx / 2),
				y = position.top + (size.height / 2) - (renderOptions.checkMarkSizePx / 2)
			)
		}
		// The selection outline appears only outside preview mode and only on the active node.
		if (!renderOptions.isPreview) {
			if (state.active.node == this@CanvasTextNode) {
				drawSelectionRect(position = position, cornerRadius = boxCornerRadiusPX)
			}
		}
	}
}
