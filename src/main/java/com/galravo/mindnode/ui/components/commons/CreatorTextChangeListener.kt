/*
 * Turns the creator text state into a text-change callback that passes each new value to
 * setCreatorText.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState

internal class CreatorTextChangeListener(
    private val creatorText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newText: String) = setCreatorText(creatorText, newText)
}
