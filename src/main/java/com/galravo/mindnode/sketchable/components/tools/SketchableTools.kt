/*
 * Draws the sketch editor's top bar and then the tool panels that SketchableToolsState renders.
 * The bar's actions depend on SketchableState. With no layer selected it offers undo, redo, a
 * switch back to mind-map mode and an overflow menu. With a layer selected it offers only a button
 * that deselects it. The menu's open flag is local remembered state, shared by the menu button,
 * the dismiss handler, the Layers item and the caller's extra items.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.ui.components.editor.EditorViewModel

/**
 * Callers must opt in to the experimental animation and Compose UI APIs. The back arrow only calls
 * onBack, and more lets the caller append its own overflow menu items.
 */
@ExperimentalAnimationApi
@ExperimentalComposeUiApi
@Composable
fun SketchableTools(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    sketchableState: SketchableState,
    tools: SketchableToolsState,
    screenState:EditorViewModel,
    more: @Composable ColumnScope.(closeMenu: () -> Unit) -> Unit = {}
) {
    // Remembered so it survives recomposition, and reset to closed when this composable leaves the
    // composition.
    var optionsMenu by remember { mutableStateOf(false) }
    // Tint for the mode switch icon: the theme's onBackground colour at 70% opacity.
    val unselectedColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)

    // The container takes the surface colour at 3.dp tonal elevation, then drops to 80% opacity so
    // content behind the bar shows through.
    val colors =
        TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp)
                .copy(alpha = 0.8f))

    // The title is left empty, so the bar holds only the navigation icon and the actions.
    TopAppBar(title = { }, modifier = modifier, navigationIcon = {
        IconButton(onClick = onBack) {
            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back Icon")
        }
    }, actions = {
        if (sketchableState.selectedLayer == null) {

            // Undo, redo, mode switch and menu appear only while no layer is selected.
            IconButton(onClick = { sketchableState.undo() }) {
                // The icon is drawn at full opacity when canUndo is true and at 0.3 otherwise, and
                // the click still calls undo in either case.
                Icon(
                    painter = painterResource(R.drawable.undo),
                    contentDescription = "Undo Icon",
                    tint = LocalContentColor.current.copy(alpha = if (sketchableState.canUndo) 1f else 0.3f)
                )
            }

            IconButton(onClick = { sketchableState.redo() }) {
                Icon(
                    painter = painterResource(R.drawable.redo),
                    contentDescription = "Redo Icon",
                    tint = LocalContentColor.current.copy(alpha = if (sketchableState.canRedo) 1f else 0.3f)
                )
            }


            // Clearing isPaintMode on the shared view model leaves the sketch and returns the
            // editor to mind-map mode.
            IconButton(onClick = {screenState.isPaintMode = false}){
                Icon(
                    painter = painterResource(R.drawable.head_snowflake),
                    contentDescription = "MindMap Mode",
                    tint = unselectedColor
                )
            }

            // The Column gives DropdownMenu an anchor at the menu button and supplies the
            // ColumnScope that more needs.
            Column {

                IconButton(onClick = { optionsMenu = !optionsMenu }) {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = "More Options Menu Icon"
                    )
                }

                // Dismissal flips the flag, which closes the menu because it is only dismissed
                // while open.
                DropdownMenu(
                    expanded = optionsMenu,
                    onDismissRequest = { optionsMenu = !optionsMenu }) {

                    // Closes the menu before showing or hiding the layers panel.
                    DropdownMenuItem(
                        text = {
                            Text(text = "Layers")
                        },
                        onClick = {
                            optionsMenu = !optionsMenu
                            tools.toggleLayers()
                        },
                        leadingIcon = {
                            Icon(painter = painterResource(R.drawable.layers), contentDescription = "")
                        })

                    // Extra menu items from the caller share this ColumnScope and sit below
                    // Layers. They close the menu through the callback they are given.
                    more { optionsMenu = false }

                }

            }

        } else {
            // Deselecting the layer clears selectedLayer, which switches the bar back to the full
            // action set.
            IconButton(onClick = { sketchableState.deselectLayer() }) {
                Icon(imageVector = Icons.Default.Check, contentDescription = "Done Icon")
            }
        }
    }, colors = colors)

    // The tool panels are emitted after the bar as a sibling, so the caller's layout decides where
    // they appear.
    tools.Components()

}
