/*
 * Creates a creator-text state that starts empty, and reads or replaces its text through small
 * accessor functions.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Each invoke returns a new, independent state.
 */
private object CreatorTextState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf(value = "")
}

internal fun readCreatorText(state: MutableState<String>) = state.value

internal fun setCreatorText(state: MutableState<String>, text: String) {
    state.value = text
}
