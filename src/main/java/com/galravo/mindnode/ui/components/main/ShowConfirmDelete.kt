/*
 * Callback that sets the caller-owned confirm-delete state to true.
 */
package com.galravo.mindnode.ui.components.main

import androidx.compose.runtime.MutableState

class ShowConfirmDelete(private val confirmDelete: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = true
    }
}
