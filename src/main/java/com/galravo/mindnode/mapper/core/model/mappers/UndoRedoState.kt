/*
 * Two plain lists that start empty. Changes to them are not Compose-observable state.
 */
package com.galravo.mindnode.mapper.core.model.mappers

class UndoRedoState : UndoRedoMapper.State {
    override val undoList: MutableList<UndoRedoMapper.UndoRedoAction> = mutableListOf()
    override val redoList: MutableList<UndoRedoMapper.UndoRedoAction> = mutableListOf()
}
