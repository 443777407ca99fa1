/*
 * Callback that hides the top bar menu by setting the view model's topBarMenu flag to false.
 */
package com.galravo.mindnode.ui.components.main

class CloseTopBarMenu(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.topBarMenu = false
    }
}
