/*
 * Extends undo/redo with text-edit tracking and selection handling. The editing and active
 * properties only forward to interactiveState, so all the state lives in that one State object.
 * Before an edit, a caller stores the node's old text in previousEditingNodeText. Calling
 * addUndoStateForEditingNode afterwards turns it into one undo entry. Adding a node also selects
 * it for editing.
 */
package com.galravo.mindnode.mapper.core.model.mappers

import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

interface InteractiveUndoRedoMapper : UndoRedoMapper {

    interface State {
        var editing: BaseMapNode?
        var active: ActiveNode
        var previousEditingNodeText: String?
    }

    val interactiveState: State

    var editing: BaseMapNode?
        get() = interactiveState.editing
        set(value) {
            interactiveState.editing = value
        }

    var active: ActiveNode
        get() = interactiveState.active
        set(value) {
            interactiveState.active = value
        }

    /**
     * Adds nothing unless the editing node is a MapStyledTextNode and old text was recorded.
     * Clearing previousEditingNodeText afterwards makes a repeat call a no-op until new text is
     * saved. The action swaps node text with savedText, so undo and redo are the same step: with
     * saved "a" and current "ab", undo shows "a" and keeps "ab", then redo swaps back.
     */
    fun addUndoStateForEditingNode() {
        if (editing !== null && editing is MapStyledTextNode) {
            val node = editing as MapStyledTextNode
            if (interactiveState.previousEditingNodeText !== null) {
                addUndoState(object : UndoRedoMapper.UndoRedoAction {
                    var savedText = interactiveState.previousEditingNodeText!!
                    override fun action() {
                        val text = node.text // assign node text to a variable
                        node.text = savedText // set node text to saved text
                        savedText = text // set saved text to the replaced text
                    }

                    override fun opposite() {
                        action()
                    }

                })
                interactiveState.previousEditingNodeText = null
            }
        }
    }

    /**
     * The parent's insert and its undo entry are recorded first. Then the new node becomes both
     * the editing node and the active node, along with its parent and place.
     */
    override fun addWithUndo(
        index: Int,
        node: MapChildrenNode,
        parent: BaseMapNode,
        place: NodePlace
    ) {
        super.addWithUndo(index, node, parent, place)
        editing = node
        active = ActiveNode(node = node, parent = parent, place = place)
    }

}
