/*
 * Draws a mind map on a Compose canvas. getMapperScope bundles a DrawScope with the mapper state,
 * render options, a node measurer and paint caches. drawMindMap measures and positions the tree
 * around the canvas centre, then draws it. While drawing, nodes with an id are registered in the
 * state's maps, and drawExtraConnections reads those maps, so an extra link is drawn only once its
 * target is registered.
 */
package com.galravo.mindnode.mapper.canvas

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasChildrenNode
import com.galravo.mindnode.mapper.canvas.nodes.CanvasMapNode
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

/**
 * Each call creates new paint caches, so they last only as long as the returned scope. The default
 * measurer shares the same text measurer and options and starts with an empty MapBounds.
 */
fun DrawScope.getMapperScope(
    mapper: CanvasMapper,
    textMeasurer: TextMeasurer,
    options: MapperRenderOptions,
    nodeMeasurer: NodeMeasurer = object : NodeMeasurer {
        override val textMeasurer: TextMeasurer = textMeasurer
        override val renderOptions: MapperRenderOptions = options
        override val mapBounds: NodeMeasurer.MapBounds = NodeMeasurer.MapBounds()
    },
): CanvasMapperScope {
    return object : CanvasMapperScope {
        override val scope: DrawScope = this@getMapperScope
        override val textMeasurer: TextMeasurer = textMeasurer
        override val renderOptions: MapperRenderOptions = options
        override val state: CanvasMapper = mapper
        override val nodeBackgroundPaintMap: MutableMap<Color, Paint> = HashMap()
        override val connectionPaintMap: MutableMap<Color, Paint> = HashMap()
        override val selectionRectPaint: Paint = Paint().also { paint ->
            paint.style = PaintingStyle.Stroke
            paint.strokeWidth = 4f
            paint.color = colors.onBackground
        }

        override val checkmarkPaint: Paint = Paint()
        override val nodeMeasurer: NodeMeasurer = nodeMeasurer
    }
}

/**
 * The map centre must be a CanvasCentralNode, or require throws. Passing false for either flag
 * relies on sizes or positions left by an earlier pass.
 */
fun CanvasMapperScope.drawMindMap(
    shouldMeasure: Boolean = true,
    shouldPosition: Boolean = true,
) {
    val mapStartNode = state.map.center
    require(mapStartNode is CanvasCentralNode)
    if (shouldMeasure) {
        nodeMeasurer.measureNodeTree(mapStartNode)
    }
    if (shouldPosition) {
        nodeMeasurer.positionNodeTree(
            node = mapStartNode,
            relative = scope.size.center
        )
    }
    state.viewportWidth = scope.size.width
    state.viewportHeight = scope.size.height
    // The central node enters nodesIdMap before any child is drawn, but its side is not stored in
    // nodePlacesMap here.
    mapStartNode.nodeId?.let { state.nodesIdMap[it] = mapStartNode }
    mapStartNode.nodeId?.let { drawExtraConnections(mapStartNode) }
    with(mapStartNode) { drawNodeWithTree() }
}

/**
 * Each child needs a position, or require throws. Each child must also be a MapStyledTextNode, or
 * the cast throws.
 */
fun CanvasMapperScope.drawTree(
    parent: CanvasMapNode,
    tree: SnapshotStateList<CanvasChildrenNode>,
    place: NodePlace
) {
    if (tree.isEmpty()) return
    tree.forEach { node ->
        require(node.position != null)
        val color = renderOptions.getNodeConnectionColor(node as MapStyledTextNode)
        drawConnection(
            place = place,
            color = color,
            from = parent.position!!,
            to = node.position!!
        )
        // A child is registered before its extra link is looked up, so links to itself or to
        // earlier siblings resolve. Links to nodes drawn later resolve only if those nodes are
        // already in the maps.
        if (node.nodeId != null) {
            state.nodePlacesMap[node.nodeId!!] = place
            state.nodesIdMap[node.nodeId!!] = node
            drawExtraConnections(node)
        }
        with(node) { drawNodeWithTree(parent, place) }
    }
}

fun CanvasMapperScope.drawConnection(
    place: NodePlace,
    color: Color,
    from: Rect,
    to: Rect,
) {
    // On the right, the link joins the parent's right edge to the child's left edge. For example,
    // Rect(0,0,100,40) to Rect(200,0,300,40) gives (100,20) to (200,20).
    drawConnection(
        color = color,
        from = if (place == NodePlace.Right) from.centerRight else from.centerLeft,
        to = if (place == NodePlace.Right) to.centerLeft else to.centerRight,
    )
}

fun CanvasMapperScope.drawConnection(
    color: Color,
    from: Offset,
    to: Offset,
) {
    val fromX: Float = from.x
    val fromY: Float = from.y
    val toX: Float = to.x
    val toY: Float = to.y
    val controlX1: Float
    val controlY1: Float
    val controlX2: Float
    val controlY2: Float
    // control points of the cubic curve depend on which side the target lies
    if ((toX >= fromX && toY <= fromY) || (toX >= fromX && toY >= fromY)) {
        // Each control point keeps the Y of its own end, so the curve is horizontal at both ends.
        // The X shift is toX/8, not a share of the distance: (100,20) to (200,60) gives controls
        // (175,60) and (125,20).
        controlX1 = toX - toX / 8
        controlX2 = fromX + toX / 8
        controlY1 = toY
        controlY2 = fromY
    } else if ((toX <= fromX && toY <= fromY) || (toX <= fromX && toY >= fromY)) {
        // Mirrors the branch above: each control point moves toward the other end.
        controlX1 = toX + toX / 8
        // From (200,20) to (100,60), the controls are (112.5,60) and (187.5,20).
        controlX2 = fromX - toX / 8
        controlY1 = toY
        controlY2 = fromY
    } else {
        controlX1 = 0f
        controlX2 = 0f
        controlY1 = 0f
        controlY2 = 0f
    }
    scope.drawContext.canvas.drawPath(
        Path().apply {
            // The path runs from target to source, so the first control point belongs to the
            // target end.
            moveTo(toX, toY)
            cubicTo(
                x1 = controlX1,
                y1 = controlY1,
                x2 = controlX2,
                y2 = controlY2,
                x3 = fromX,
                y3 = fromY
            )
        },
        paint = connectionPaintOf(color),
    )
}

/**
 * Returns without drawing if any lookup fails. The target's side chooses the edges, and the
 * target's style sets the colour.
 */
fun CanvasMapperScope.drawExtraConnections(
    fromNode: CanvasMapNode,
) {
    val id = fromNode.nodeId ?: return
    val connectedTo = state.map.connections[id] ?: return
    val connectedToNode = state.nodesIdMap[connectedTo] ?: return
    val fromPlace = state.nodePlacesMap[id]
    val extraPlace = state.nodePlacesMap[connectedTo] ?: return
    val fromPosition = fromNode.position ?: return
    val toPosition = connectedToNode.position ?: return
    drawConnection(
        place = extraPlace,
        color = renderOptions.getNodeConnectionColor(connectedToNode as MapStyledTextNode),
        from = fromPosition,
        to = toPosition,
    )
}
