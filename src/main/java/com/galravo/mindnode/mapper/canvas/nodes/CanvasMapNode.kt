package com.galravo.mindnode.mapper.canvas.nodes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.canvas.NodeMeasurer
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode

sealed interface CanvasMapNode : BaseMapNode {
    var position: Rect?
    fun NodeMeasurer.getSize(): Size

    /**
     * Handles click event by setting the active node to this one
     */
    fun handleClickEvent(
        state: CanvasMapper,
        parent: CanvasMapNode?,
        place: NodePlace?,
        eventPosition: Offset
    )

    /**
     * Handles long click event by showing options for this one
     */
    fun handleLongPressEvent(
        mapper: CanvasMapper,
        parent: CanvasMapNode?,
        place: NodePlace?,
        eventPosition: Offset
    )

    /**
     * This returns the top-left corner of the stored rectangle, or null until a position has been
     * assigned. For example, Rect(10, 20, 110, 60) gives Offset(10, 20).
     */
    override val currentPosition: Offset?
        get() = position?.let { Offset(it.left, it.top) }
}
