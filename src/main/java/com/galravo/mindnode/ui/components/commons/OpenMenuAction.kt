/*
 * A callable that opens a menu by setting its shared open flag to true.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState

private class OpenMenuAction(
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = true
    }
}
