/*
 * Pins every selected mind map through the view model, then clears the selection.
 */
package com.galravo.mindnode.ui.components.main

class PinSelectedMindMaps(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.updatePinnedMindMaps(state.selectedMindMaps, true)
        // The selection is cleared only after updatePinnedMindMaps has been called with it.
        state.selectedMindMaps.clear()
    }
}
