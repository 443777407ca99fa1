/*
 * Pastes at the given node with the place fixed to NodePlace.Left, delegating to
 * DisplayNodeMenu.paste.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

private class PasteLeftAction(
    private val state: OutlineDialogState,
    private val node: MapStyledTextNode
) : () -> Unit {
    override fun invoke() {
        DisplayNodeMenu.paste(state, node, NodePlace.Left)
    }
}
