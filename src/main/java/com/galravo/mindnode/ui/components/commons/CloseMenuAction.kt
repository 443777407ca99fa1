/*
 * A callable that closes a menu by setting its shared open flag to false.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState

private class CloseMenuAction(
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
    }
}
