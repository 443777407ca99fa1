/*
 * Function object that records a node's expanded or collapsed flag in the shared outline dialog
 * state's expansion map.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode

class NodeExpansionToggle(
    private val state: OutlineDialogState,
    private val node: MapChildrenNode,
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        state.expansionStateMap[node] = expanded
    }
}
