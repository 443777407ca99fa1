package com.galravo.mindnode.mapper.layout.mapper

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.layout.nodes.LayoutChildrenNode
import com.galravo.mindnode.mapper.layout.nodes.LayoutMapNode
import com.galravo.mindnode.mapper.utils.ZoomableState

// Calculating x and y coordinates for the connection line to be drawn

private fun DrawScope.getConnectionCoordinates(zoomableState: ZoomableState, node: LayoutChildrenNode, parent: LayoutMapNode, place: NodePlace): Array<Float> {

    // Start x and start y is for the small line from children node to the big line between LayoutNodeGroups and mapper nodes
    val startX = if (place != NodePlace.Right) center.x + (size.width / 2) else center.x - (size.width / 2)
    // The path is drawn in this node's own draw space, so the start sits on its edge facing the
    // parent.
    val startY = center.y

    // End x and end y is for the big line between LayoutNodeGroups and mapper nodes
    val endX = if (place == NodePlace.Left) {
        (parent.x - node.x) / zoomableState.scale
    } else {
        -((node.x / zoomableState.scale - zoomableState.offsetX / zoomableState.scale) - ((parent.x / zoomableState.scale - zoomableState.offsetX / zoomableState.scale) + parent.width))
    }
    // Ends at the parent's vertical middle, measured relative to this node and divided by the zoom
    // scale.
    val endY = (parent.y / zoomableState.scale) - node.y / zoomableState.scale + parent.height / 2

    return arrayOf(startX, startY, endX, endY)
}


fun Modifier.drawCurveConnection(
    color: Color,
    strokeWidth: Float = 8f,
    zoomableState: ZoomableState,
    node: LayoutChildrenNode,
    parent: LayoutMapNode?,
    place: NodePlace
): Modifier {
    // A coordinate of -1 marks a node not yet placed; drawing is skipped until both ends have real
    // positions.
    return if (parent != null &&
        node.x != -1f && node.y != -1f &&
        parent.x != -1f && parent.y != -1f
    ) {
        this.drawBehind {
            // Start x and start y is for the small line from children node to the big line between LayoutNodeGroups and mapper nodes
            // End x and end y is for the big line between LayoutNodeGroups and mapper nodes
            val (startX, startY, endX, endY) = getConnectionCoordinates(zoomableState, node, parent, place)
            val control1X: Float
            val control2X: Float
            val control1Y: Float
            val control2Y: Float

            // Both branches cover endX at or past startX whatever endY is, so this is simply endX
            // >= startX; the else-if takes the rest except NaN.
            if (endX >= startX && endY <= startY || endX >= startX && endY >= startY) {
                // End point to the right of the start point
                val groupPadding = endX / 8

                control1X = endX - groupPadding
                control2X = startX + groupPadding

                control1Y = endY
                control2Y = startY

            } else if (endX <= startX && endY <= startY || endX <= startX && endY >= startY) {
                // End point to the left of the start point
                val groupPadding = endX / 8

                control1X = startX + groupPadding
                control2X = endX - groupPadding

                control1Y = endY
                control2Y = startY

            } else {

                // Only reached when a coordinate is NaN, so the curve collapses toward the origin.
                control1X = 0f
                control1Y = 0f
                control2X = 0f
                control2Y = 0f

            }

            // Curvy line between the parent and the group
            val path = Path().apply {
                // Drawn from the parent end back to the child edge; direction does not change the
                // stroke.
                moveTo(endX, endY)
                cubicTo(
                    control1X, control1Y,
                    control2X, control2Y,
                    startX, startY
                )
            }
            //Drawing the line from parent to group or from group to the parent
            drawPath(path = path, color = color, style = Stroke(strokeWidth))
        }
    } else this
}
