/*
 * Function object that copies each text it receives into the held rename MutableState.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState

class RenameTextUpdater(private val renameText: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        renameText.value = text
    }
}
