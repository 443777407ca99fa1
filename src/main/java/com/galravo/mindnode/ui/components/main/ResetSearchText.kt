/*
 * Callback that sets the search text to null, whereas ClearSearchText sets it to an empty string.
 */
package com.galravo.mindnode.ui.components.main

class ResetSearchText(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.searchText = null
    }
}
