/*
 * Starts an empty search, because non-null text shows the search field.
 */
package com.galravo.mindnode.ui.components.commons

internal class ResetSearchTextAction(private val state: OutlineDialogState) : () -> Unit {
    override fun invoke() {
        state.searchText = ""
    }
}
