/*
 * Wraps a shared MapperState for canvas drawing, forwarding the map and viewport size to it so
 * that values set here are seen by anything else holding the same state. By default, interaction
 * starts with the map's center as the active node. Undo and redo start from a fresh UndoRedoState.
 */
package com.galravo.mindnode.mapper.canvas

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.galravo.mindnode.mapper.canvas.nodes.CanvasMapNode
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveState
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveUndoRedoMapper
import com.galravo.mindnode.mapper.core.model.mappers.UndoRedoMapper
import com.galravo.mindnode.mapper.core.model.mappers.UndoRedoState
import java.util.HashMap

/**
 * Interactive, undoable mapper used when drawing the map into a canvas
 */
class CanvasMapper(
    val state: MapperState,
    override val interactiveState: InteractiveUndoRedoMapper.State = InteractiveState(
        ActiveNode(state.map.center, null, null)
    ),
    override val undoRedoState: UndoRedoMapper.State = UndoRedoState(),
) : InteractiveUndoRedoMapper {

    /**
     * Compose snapshot map keyed by String, so reads made during composition or drawing are
     * tracked and later changes can trigger a redraw.
     */
    val nodesIdMap: SnapshotStateMap<String, CanvasMapNode> = mutableStateMapOf()

    /**
     * Plain HashMap, so changes here are not observed by the Compose snapshot system.
     */
    val nodePlacesMap: HashMap<String, NodePlace> = HashMap()

    /**
     * Reads state.map on every access, so it follows whatever map the state currently holds.
     */
    val map: MapState get() = state.map

    /**
     * Holds no value of its own; both accessors go straight to state.
     */
    var viewportWidth: Float?
        get() = state.viewportWidth
        set(value) {
            state.viewportWidth = value
        }

    var viewportHeight: Float?
        get() = state.viewportHeight
        set(value) {
            state.viewportHeight = value
        }

}
