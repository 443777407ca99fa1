/*
 * Draws a central mind-map node inside a Row, with its left subtree on one side and its right
 * subtree on the other, and records where the node lands on screen. RenderWithChildren emits the
 * left SimpleNodesList, then calls RenderNode, then emits the right list, so the row reads left,
 * centre, right. After each layout pass, RenderNode writes the node's root position and pixel size
 * back into x, y, width and height. Spacing for both methods comes from LocalMapperRenderOptions.
 */
package com.galravo.mindnode.mapper.layout.nodes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot

import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.TwoListsCentralNode
import com.galravo.mindnode.mapper.layout.mapper.LocalMapperRenderOptions
import com.galravo.mindnode.mapper.layout.mapper.nodes.MapCentralNode
import com.galravo.mindnode.mapper.layout.template.simple.SimpleNodesList
import com.galravo.mindnode.mapper.layout.utils.leftTree
import com.galravo.mindnode.mapper.layout.utils.rightTree
import com.galravo.mindnode.mapper.utils.getUserColorsDark
import com.galravo.mindnode.mapper.utils.getUserColorsLight

interface LayoutCentralNode : LayoutMapNode, TwoListsCentralNode {

    @Composable
    fun RowScope.RenderNode() {
        val renderOptions = LocalMapperRenderOptions.current
        MapCentralNode(
            modifier = Modifier
                .wrapContentWidth()
                .padding(bottom = renderOptions.verticalSpacing)
                .onGloballyPositioned {
                    // positionInRoot is measured from the composition root, not from the enclosing
                    // Row, so x and y can be compared between nodes that sit in different lists.
                    val position = it.positionInRoot()
                    x = position.x
                    y = position.y
                }
                .onSizeChanged {
                    // These are pixel sizes from IntSize, while the paddings above are in Dp.
                    width = it.width
                    height = it.height
                }, node = this@LayoutCentralNode
        )
    }

    @Composable
    fun RowScope.RenderWithChildren() {
        val renderOptions = LocalMapperRenderOptions.current
        val left = this@LayoutCentralNode.leftTree
        // Nothing is emitted when the list is empty or the children are hidden, so no horizontal
        // gap is left on that side.
        if(left.isNotEmpty() && !childrenHidden) {
            SimpleNodesList(
                modifier = Modifier.padding(end = renderOptions.horizontalSpacing),
                nodes = left,
                parent = this@LayoutCentralNode,
                place = NodePlace.Left
            )
        }
        // This call sits between the two lists, which keeps the central node in the middle of the
        // row.
        RenderNode()
        val right = this@LayoutCentralNode.rightTree
        if(right.isNotEmpty() && !childrenHidden) {
            SimpleNodesList(
                modifier = Modifier.padding(start = renderOptions.horizontalSpacing),
                nodes = right,
                parent = this@LayoutCentralNode,
                place = NodePlace.Right
            )
        }
    }

    // Light themes use the first background color, dark themes the second; without one, the first user color is used
    @Composable
    override fun groupColor(): Color = options?.backgroundColor?.get(
        if (MaterialTheme.colorScheme.background.luminance() > .5f) 0 else 1
    ) ?: if (MaterialTheme.colorScheme.background.luminance() > .5f) getUserColorsLight()[0] else getUserColorsDark()[0]

}
