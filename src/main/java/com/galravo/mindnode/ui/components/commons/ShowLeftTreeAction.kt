/*
 * Sets the display mode to LeftTree and closes the menu that invoked it, in one click.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState

private class ShowLeftTreeAction(
    private val state: OutlineDialogState,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.display = Display.LeftTree
        menuOpen.value = false
    }
}
