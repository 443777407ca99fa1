/*
 * Gives central map nodes default touch handling on top of the shared canvas node contract. A
 * click makes the node active only if it is not already active. A long press always replaces the
 * active node and opens the mapper's menu. Drawing and measurement are left to implementers.
 */
package com.galravo.mindnode.mapper.canvas.nodes

import androidx.compose.ui.geometry.Offset
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.canvas.CanvasMapperScope
import com.galravo.mindnode.mapper.canvas.CentralNodeMeasurement
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode

sealed interface CanvasCentralNode : CanvasMapNode, BaseCentralNode {

    override fun handleClickEvent(
        state: CanvasMapper,
        parent: CanvasMapNode?,
        place: NodePlace?,
        eventPosition: Offset
    ) {
        // This skips reassignment when the node is already active, so the existing ActiveNode
        // keeps its parent and place.
        if (state.active.node != this) {
            state.active = ActiveNode(this, parent, place)
        }
    }

    override fun handleLongPressEvent(
        mapper: CanvasMapper,
        parent: CanvasMapNode?,
        place: NodePlace?,
        eventPosition: Offset
    ) {
        mapper.active = ActiveNode(this, parent, place)
        mapper.state.menuState.isShowing = true
    }


    fun CanvasMapperScope.drawNode()
    fun CanvasMapperScope.drawNodeWithTree()

    var measurement: CentralNodeMeasurement?
}
