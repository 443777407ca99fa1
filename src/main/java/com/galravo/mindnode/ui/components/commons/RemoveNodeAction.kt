/*
 * Removes a node from its parent through the mapper's undoable removal, then closes the node menu.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

internal class RemoveNodeAction(
    private val state: OutlineDialogState,
    private val node: MapStyledTextNode,
    private val parent: BaseMapNode,
    private val place: NodePlace
) : () -> Unit {
    override fun invoke() {
        // If the node is not a MapChildrenNode, the cast throws before the menu is cleared, so the
        // menu stays open.
        state.mapper.removeWithUndo(node as MapChildrenNode, parent, place)
        state.menuForNode = null
    }
}
