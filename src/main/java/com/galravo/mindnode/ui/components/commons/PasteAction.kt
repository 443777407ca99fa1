/*
 * Pastes at the given node and at the place fixed when the action is built, leaving all work to
 * DisplayNodeMenu.paste.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

private class PasteAction(
    private val place: NodePlace,
    private val state: OutlineDialogState,
    private val node: MapStyledTextNode
) : () -> Unit {
    override fun invoke() {
        DisplayNodeMenu.paste(state, node, place)
    }
}
