/*
 * Callback that shows the top bar menu by setting topBarMenu to true, the same as ShowTopBarMenu.
 */
package com.galravo.mindnode.ui.components.main

class OpenTopBarMenu(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.topBarMenu = true
    }
}
