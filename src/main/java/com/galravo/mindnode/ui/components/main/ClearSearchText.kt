/*
 * No-argument callback that sets the view model's search text to an empty string, unlike
 * ResetSearchText, which sets it to null.
 */
package com.galravo.mindnode.ui.components.main

class ClearSearchText(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.searchText = ""
    }
}
