/*
 * Callback that empties the view model's collection of selected mind maps.
 */
package com.galravo.mindnode.ui.components.main

class ClearSelectedMindMaps(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.selectedMindMaps.clear()
    }
}
