/*
 * Unpins every selected mind map through the view model, then clears the selection after that
 * call.
 */
package com.galravo.mindnode.ui.components.main

class UnpinSelectedMindMaps(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.updatePinnedMindMaps(state.selectedMindMaps, false)
        state.selectedMindMaps.clear()
    }
}
