/*
 * Adds the outline dialog's top bar actions to a row, but only while the shared OutlineDialogState
 * has no search text. In that case it shows a search button and an overflow button whose dropdown
 * menu reads and writes the state's display mode, numbering flag and default expansion. Whether
 * the menu is open is held in local remembered state, while every choice is written straight to
 * the shared state object.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.galravo.mindnode.R

@Composable
fun RowScope.OutlineDialogTopBarActions(state: OutlineDialogState) {
    // When searchText is non-null, nothing is emitted into the row, so the whole branch and its
    // remembered state leave composition.
    if (state.searchText == null) {
        // The menu flag is remembered only inside this branch, so after a search ends the menu
        // starts closed again.
        val itemOptionsVisibilityState = remember { mutableStateOf(false) }
        // ResetSearchTextAction(state) runs during each composition to build the click handler;
        // the button invokes whatever it returns.
        IconButton(onClick = ResetSearchTextAction(state)) {
            Icon(Icons.Default.Search, null)
        }
        // The Column holds the overflow button and the DropdownMenu together, so the menu is
        // positioned from the button's place in the row.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tapping only opens the menu. Tree, Reverse Tree and Numbering close it in their own
            // handlers, while View Options leaves it open.
            IconButton(onClick = { itemOptionsVisibilityState.value = true }) {
                Icon(Icons.Default.MoreVert, null)
            }
            DropdownMenu(
                expanded = itemOptionsVisibilityState.value,
                onDismissRequest = { itemOptionsVisibilityState.value = false }
            ) {
                // This item cycles the display without closing the menu, so repeated taps step
                // Both to LeftTree to RightTree and back to Both. The leading text shows the
                // current mode.
                DropdownMenuItem(
                    text = { Text("View Options") },
                    onClick = {
                        val newDisplay = when (state.display) {
                            Display.Both -> Display.LeftTree
                            Display.LeftTree -> Display.RightTree
                            Display.RightTree -> Display.Both
                        }
                        state.display = newDisplay
                    },
                    leadingIcon = {
                        when (state.display) {
                            Display.Both -> Text("inline")
                            Display.LeftTree -> Text("left")
                            Display.RightTree -> Text("right")
                        }
                    }
                )
                // Tree and Reverse Tree set a fixed mode and close the menu. Only View Options
                // cycling can reach Display.Both.
                DropdownMenuItem(
                    text = { Text("Tree") },
                    onClick = {
                        state.display = Display.LeftTree
                        itemOptionsVisibilityState.value = false
                    },
                    leadingIcon = {
                        if (state.display == Display.LeftTree) {
                            // No item shows a check when the display is Both, because only
                            // LeftTree and RightTree are marked.
                            Icon(Icons.Default.CheckCircle, null)
                        }
                    }
                )
                DropdownMenuItem(
                    text = { Text("Reverse Tree") },
                    onClick = {
                        state.display = Display.RightTree
                        itemOptionsVisibilityState.value = false
                    },
                    leadingIcon = {
                        if (state.display == Display.RightTree) {
                            Icon(Icons.Default.CheckCircle, null)
                        }
                    }
                )
                // Numbering flips independently of the display mode. For example, false becomes
                // true, and the check appears the next time the menu opens.
                DropdownMenuItem(
                    text = { Text("Numbering") },
                    onClick = {
                        state.numbering = !state.numbering
                        itemOptionsVisibilityState.value = false
                    },
                    leadingIcon = {
                        if (state.numbering) {
                            Icon(Icons.Default.CheckCircle, null)
                        }
                    }
                )
                // The label names the action that the tap will perform. When defaultExpanded is
                // true it reads collapse_all, and the tap sets it to false and clears the rows
                // opened or closed by hand.
                DropdownMenuItem(
                    text = { Text(stringResource(if (state.defaultExpanded) R.string.collapse_all else R.string.expand_all)) },
                    onClick = ToggleExpansionAction(state, itemOptionsVisibilityState),
                    leadingIcon = {
                        if (state.defaultExpanded) {
                            // The icon and the label both read defaultExpanded. The down arrow
                            // pairs with collapse_all and the up arrow with expand_all.
                            Icon(Icons.Default.KeyboardArrowDown, null)
                        } else {
                            Icon(Icons.Default.KeyboardArrowUp, null)
                        }
                    }
                )
            }
        }
    }
}
