/*
 * Stores the node as the dialog's copied node, then closes that node's menu.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

private class CopyNodeAction(
    private val state: OutlineDialogState,
    private val node: MapStyledTextNode
) : () -> Unit {
    override fun invoke() {
        // The cast throws if the node is not a MapChildrenNode.
        state.copiedNode = node as MapChildrenNode
        state.menuForNode = null
    }
}
