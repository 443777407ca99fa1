/*
 * Callback that shows the top bar menu by setting topBarMenu to true.
 */
package com.galravo.mindnode.ui.components.main

class ShowTopBarMenu(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.topBarMenu = true
    }
}
