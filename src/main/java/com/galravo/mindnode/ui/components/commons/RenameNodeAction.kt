/*
 * Marks the node for renaming by storing it in the dialog state, without closing the menu.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

private class RenameNodeAction(
    private val state: OutlineDialogState,
    private val node: MapStyledTextNode
) : () -> Unit {
    override fun invoke() {
        state.renameNode = node
    }
}
