/*
 * Callback that sets topBarMenu to false, the same effect as CloseTopBarMenu.
 */
package com.galravo.mindnode.ui.components.main

class HideTopBarMenu(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.topBarMenu = false
    }
}
