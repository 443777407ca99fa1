/*
 * Shows a floating action button with a plus icon and passes its click straight to the caller's
 * handler; it keeps no state.
 */
package com.galravo.mindnode.ui.components.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun MainFab(onClick: () -> Unit){
    FloatingActionButton(onClick = onClick){
        // The description is what screen readers announce for this icon-only button.
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Add Note"
        )
    }
}
