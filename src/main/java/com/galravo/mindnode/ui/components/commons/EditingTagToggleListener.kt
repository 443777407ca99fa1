/*
 * Turns an editing toggle for one tag into the shared editing-tag state.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState

import com.galravo.mindnode.data.Tag

internal class EditingTagToggleListener(
    private val tag: Tag,
    private val editingTag: MutableState<Tag?>,
) : (Boolean) -> Unit {
    /**
     * true marks this tag as the one being edited. false sets the state to null, whichever tag it
     * held.
     */
    override fun invoke(editing: Boolean) = setEditingTag(editingTag, if (editing) tag else null)
}

internal fun setEditingTag(state: MutableState<Tag?>, tag: Tag?) {
    state.value = tag
}
