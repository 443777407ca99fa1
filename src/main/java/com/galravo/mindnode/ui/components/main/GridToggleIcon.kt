/*
 * Composable icon for the layout toggle that picks its drawable from the view model's isGrid flag,
 * which ToggleGrid flips.
 */
package com.galravo.mindnode.ui.components.main

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R

class GridToggleIcon(private val state: MainViewModel) {
    // Shows the icon of the layout that a click switches to
    @Composable
    operator fun invoke() {
        // In grid layout the list icon shows, otherwise the grid icon; neither icon has a content
        // description.
        if (state.isGrid) {
            Icon(
                painterResource(R.drawable.list_view),
                null
            )
        } else {
            Icon(
                painterResource(R.drawable.grid_view),
                null
            )
        }
    }
}
