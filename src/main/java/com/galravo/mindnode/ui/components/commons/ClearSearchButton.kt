/*
 * Shows a close button only during an active search, and pressing it ends the search.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ClearSearchButton(state: OutlineDialogState) {
    // Null search text means search is off, so there is nothing to clear.
    if (state.searchText != null) {
        IconButton(onClick = { state.searchText = null }) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
    }
}
