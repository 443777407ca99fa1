/*
 * Flips defaultExpanded, empties expansionStateMap and then closes the menu.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState

internal class ToggleExpansionAction(
    private val state: OutlineDialogState,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Both branches clear the map, so only the new default is left, for example true becomes
        // false with zero entries.
        if (state.defaultExpanded) {
            state.defaultExpanded = false
            state.expansionStateMap.clear()
        } else {
            state.defaultExpanded = true
            state.expansionStateMap.clear()
        }
        menuOpen.value = false
    }
}
