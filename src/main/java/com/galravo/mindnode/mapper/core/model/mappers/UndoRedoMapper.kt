/*
 * Keeps an undo stack and a redo stack of reversible actions in undoRedoState. Undo pops the
 * newest undo entry, runs action() and pushes it onto the redo stack. Redo pops from the redo
 * stack, runs opposite() and pushes it back. Each action captures the children list it edits at
 * the moment it is created.
 */
package com.galravo.mindnode.mapper.core.model.mappers

import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.utils.logIt

interface UndoRedoMapper {

    interface UndoRedoAction {
        fun action()
        fun opposite()
    }

    interface State {
        val undoList: MutableList<UndoRedoAction>
        val redoList: MutableList<UndoRedoAction>
    }

    val undoRedoState: State

    /**
     * Recording a new action empties the redo stack, so after a fresh edit, actions that were
     * undone earlier can no longer be redone.
     */
    fun addUndoState(action: UndoRedoAction) {
        undoRedoState.redoList.clear()
        undoRedoState.undoList.add(action)
    }

    /**
     * The action is taken off the list before it runs. If it throws, the exception goes to logIt,
     * and the action is put back on neither list.
     */
    fun undo() {
        try {
            if (undoRedoState.undoList.isNotEmpty()) {
                val action = undoRedoState.undoList.last()
                undoRedoState.undoList.remove(action)
                action.action()
                undoRedoState.redoList.add(action)
            }
        } catch (e: Exception) {
            e.logIt()
        }
    }

    fun redo() {
        try {
            if (undoRedoState.redoList.isNotEmpty()) {
                val action = undoRedoState.redoList.last()
                undoRedoState.redoList.remove(action)
                action.opposite()
                undoRedoState.undoList.add(action)
            }
        } catch (e: Exception) {
            e.logIt()
        }
    }

    /**
     * An index of -1, the default, or any other negative index appends the node. Redo inserts or
     * appends the same way. Undo removes the first element equal to the node.
     */
    fun addWithUndo(
        index: Int = -1,
        node: MapChildrenNode,
        parent: BaseMapNode,
        place: NodePlace
    ) {
        val children = parent.children(place)
        if (index >= 0) {
            children.add(index, node)
        } else {
            children.add(node)
        }
        addUndoState(
            object : UndoRedoMapper.UndoRedoAction {
                override fun action() {
                    children.remove(node)
                }

                override fun opposite() {
                    if (index >= 0) {
                        children.add(index, node)
                    } else {
                        children.add(node)
                    }
                }
            }
        )
    }

    /**
     * Records nothing if the node is absent. Undo re-inserts the node at the index it had before
     * removal, which assumes the list is otherwise unchanged.
     */
    fun removeWithUndo(
        node: MapChildrenNode,
        parent: BaseMapNode,
        place: NodePlace
    ) {
        val children = parent.children(place)
        val index = children.indexOf(node)
        if (index > -1) {
            if (children.remove(node)) {
                addUndoState(
                    object : UndoRedoMapper.UndoRedoAction {
                        override fun action() {
                            children.add(index, node)
                        }

                        override fun opposite() {
                            children.remove(node)
                        }
                    }
                )
            }
        }
    }

}
