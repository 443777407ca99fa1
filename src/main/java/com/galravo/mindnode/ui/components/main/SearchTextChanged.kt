/*
 * Text-change callback that stops running search jobs before it stores the new text.
 */
package com.galravo.mindnode.ui.components.main

import kotlinx.coroutines.cancelChildren

class SearchTextChanged(private val state: MainViewModel) : (String) -> Unit {
    override fun invoke(text: String) {
        // Only the children are cancelled, so jobs started for earlier text stop and the scope
        // stays usable for new ones.
        state.searchScope.coroutineContext.cancelChildren()
        state.searchText = text
    }
}
