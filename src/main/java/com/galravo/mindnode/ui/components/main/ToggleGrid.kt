/*
 * Callback that flips the view model's isGrid flag, which GridToggleIcon reads to choose its icon.
 */
package com.galravo.mindnode.ui.components.main

class ToggleGrid(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.isGrid = !state.isGrid
    }
}
