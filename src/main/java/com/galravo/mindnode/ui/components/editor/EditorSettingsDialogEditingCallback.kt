/*
 * Callback object that stores each Boolean it receives into the wrapped MutableState editing flag.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.runtime.MutableState

private class EditorSettingsDialogEditingCallback(private val isEditing: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(setEditing: Boolean) {
        isEditing.value = setEditing
    }
}
