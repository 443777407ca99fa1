/*
 * Renders the editor's top app bar, reading and writing shared editor state taken from
 * LocalEditorScreenState. Back calls the caller's onBack, undo and redo go to the state's
 * layoutMapper, and the brush button switches paint mode on. The overflow button toggles
 * topBarMenu, which also drives the dropdown's expanded flag, so menu visibility lives in shared
 * state rather than locally. The dropdown always offers a switch between canvas and layout
 * mapping, then whatever items the caller supplies.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.R
import com.galravo.mindnode.ui.components.commons.LocalEditorScreenState

@Composable
fun EditorTopBar(
    onBack: () -> Unit,
    moreMenuItems: @Composable () -> Unit
) {

    // Every button lambda below captures this model and mutates its fields directly.
    val model = LocalEditorScreenState.current

    TopAppBar(
        title = { },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back Icon")
            }
        },
        actions = {
            IconButton(onClick = { model.layoutMapper.undo() }) {
                Icon(painter = painterResource(R.drawable.undo), contentDescription = "Undo Icon")
            }
            IconButton(onClick = { model.layoutMapper.redo() }) {
                Icon(painter = painterResource(R.drawable.redo), contentDescription = "Redo Icon")
            }
            IconButton(onClick = { model.isPaintMode = true }) {
                Icon(painter = painterResource(R.drawable.brush_variant), contentDescription = "Paint Mode")
            }
            Column(
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = { model.topBarMenu = !model.topBarMenu }) {
                    Icon(imageVector = Icons.Default.MoreVert, contentDescription = "More Options Menu Icon")
                }
                // Tapping outside clears the same flag that the overflow button toggles.
                DropdownMenu(
                    expanded = model.topBarMenu, onDismissRequest = { model.topBarMenu = false }
                ) {
                    // The label names the mode a tap switches to: in canvas mode it reads "Layout
                    // Mapper". The click also closes the menu.
                    DropdownMenuItem(
                        text = { Text(text = if (model.isCanvas) "Layout Mapper" else "Canvas Mapper") },
                        onClick = {
                            model.isCanvas = !model.isCanvas
                            model.topBarMenu = false
                        },
                        leadingIcon = { }
                    )
                    // The menu does not close on its own when these items are clicked; an item
                    // must clear topBarMenu itself if the menu should close.
                    moreMenuItems()
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp)
                .copy(alpha = 0.8f)
        )
    )
}
