/*
 * Stacks child nodes in a column, aligned toward the side given by place, and wraps each in a row
 * that gets a bordered, tinted box when the node is a group. Each row may measure wider than the
 * column allows, and the node and its descendants are drawn by RenderWithChildren.
 */
package com.galravo.mindnode.mapper.layout.template.simple

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.layout.nodes.LayoutChildrenNode
import com.galravo.mindnode.mapper.layout.nodes.LayoutMapNode

@ExperimentalFoundationApi
@Composable
fun SimpleNodesList(
    modifier: Modifier = Modifier,
    nodes : List<LayoutChildrenNode>,
    parent : LayoutMapNode,
    place : NodePlace
){
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if(place == NodePlace.Left){
            Alignment.End
        } else{
            Alignment.Start
        }
    ) {
        nodes.forEach{ node ->
            val color = node.groupColor()
            Row(
                modifier = (if (node.isGroup){
                    Modifier
                        .border(2.dp,color ,MaterialTheme.shapes.medium)
                        .background(color.copy(alpha = 0.4f),MaterialTheme.shapes.medium)
                } else{
                    Modifier
                }).layout { measurable, constraints ->
                    // Let the row grow horizontally past the parent's max width
                    val placeable = measurable.measure(constraints.copy(maxWidth = Constraints.Infinity))
                    // The row reports its unconstrained measured width, so a wide row overflows
                    // the column instead of being squeezed to the incoming max width.
                    layout(placeable.measuredWidth,placeable.measuredHeight) {
                        placeable.placeRelativeWithLayer(0,0)
                    }
                },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // RenderWithChildren is called with node as receiver, and parent and place are
                // passed through unchanged.
                with(node) {
                    RenderWithChildren(
                        parent = parent,
                        place = place
                    )
                }
            }
        }
    }
}
