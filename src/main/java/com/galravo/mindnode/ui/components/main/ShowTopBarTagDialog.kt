/*
 * Callback that opens the top bar tag dialog by setting its view model flag to true.
 */
package com.galravo.mindnode.ui.components.main

class ShowTopBarTagDialog(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.topBarTagDialog = true
    }
}
