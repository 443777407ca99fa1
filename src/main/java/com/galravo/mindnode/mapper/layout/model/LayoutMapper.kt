/*
 * Holds a layout map's editing state by wrapping a MapperState, exposing its map and viewport
 * size, and supplying the interactive and undo/redo state that InteractiveUndoRedoMapper requires.
 */
package com.galravo.mindnode.mapper.layout.model

import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.core.model.Template
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveState
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveUndoRedoMapper
import com.galravo.mindnode.mapper.core.model.mappers.UndoRedoMapper
import com.galravo.mindnode.mapper.core.model.mappers.UndoRedoState

/**
 * By default the active node starts at the map's center with its other two fields null, so
 * state.map is read during construction.
 */
class LayoutMapper(
    val state: MapperState,
    override val interactiveState: InteractiveUndoRedoMapper.State = InteractiveState(
        ActiveNode(
            state.map.center,
            null,
            null
        )
    ),
    override val undoRedoState: UndoRedoMapper.State = UndoRedoState()
) : InteractiveUndoRedoMapper {

    /**
     * Selected template
     */
    var template: Template = Template.Simple
    val map: MapState get() = state.map

    /**
     * Viewport size lives only in state; reads and writes pass straight through it.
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
