/*
 * Builds the paint editor's bottom toolbar, with an add menu for text or images and pen, color and
 * eraser buttons. Every button acts on two shared objects passed in: SketchableState holds the
 * active brush, and SketchableToolsState holds which tool panel is open plus the brush saved
 * before erasing. An image picked through the system content picker reaches onAddImage only if its
 * MIME type starts with "image". The pen and eraser buttons cooperate through tools.lastBrush:
 * switching to the eraser stores the current brush there, and pressing the pen while erasing
 * restores it.
 */
package com.galravo.mindnode.ui.components.editor

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.brushes.EraserBrush
import com.galravo.mindnode.sketchable.brushes.RoundBrush
import com.galravo.mindnode.sketchable.components.tools.SketchableToolsState
import com.galravo.mindnode.sketchable.components.tools.ToolsPanelState
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.utils.getMimeType
import com.galravo.mindnode.utils.logIt

@Composable
fun PaintBottomBar(
    sketchableState: SketchableState,
    tools:SketchableToolsState,
    onAddImage:(Uri)->Unit,
){

    val context = LocalContext.current
    // Remembered so the menu's open state survives recomposition; addMenuVisible below reads and
    // writes it through property delegation.
    val addMenu = remember { mutableStateOf(false) }

    var addMenuVisible by addMenu
    fun toggleAddMenu(){
        addMenuVisible = !addMenuVisible
    }

    // The result is null when the picker is cancelled. The menu closes only after an accepted
    // image, so on a cancel or a non-image result it stays open.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) {
            val mimeType = it.getMimeType(context)
            if (mimeType.startsWith("image")) {
                onAddImage(it)
                addMenuVisible = false
            }
        }
    }

    // Opens the given panel, or hides it if it is already open
    fun toggleTools(panelState: ToolsPanelState) {
        if (tools.panelState != panelState) {
            tools.panelState = panelState
        } else {
            tools.panelState = ToolsPanelState.Hidden
        }
    }

    // Inactive icons use onBackground at 70% opacity, while the active tool is tinted with the
    // primary color.
    val unselectedColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)

    // The container is the surface color at 3dp elevation, made 80% opaque.
    ToolsBottomBar(
        containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp).copy(alpha = 0.8f),
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // This button only opens the menu; closing happens through dismissal or the menu
            // items.
            IconButton(onClick = { addMenuVisible = true }) {
                Icon(Icons.Default.Add, contentDescription = null)
            }

            DropdownMenu(
                expanded = addMenuVisible,
                onDismissRequest = { addMenuVisible = false },
            ) {
                // The menu is necessarily open when an item is clicked, so toggleAddMenu here
                // closes it before the text dialog is toggled.
                DropdownMenuItem(
                    text = { Text("Add Text") },
                    leadingIcon = { Icon(Icons.Default.TextFields, contentDescription = null) },
                    onClick = {
                        toggleAddMenu()
                        tools.toggleAddTextDialog()
                    }
                )
                DropdownMenuItem(
                    text = { Text("Add Image") },
                    modifier = Modifier.widthIn(160.dp),
                    leadingIcon = { Icon(Icons.Default.Image, contentDescription = null) },
                    onClick = { imageLauncher.launch("image/*") }
                )
            }

        }

        // While erasing, the pen restores the saved brush, or a new RoundBrush if none was saved.
        // Otherwise it toggles the brush panel: pressed once with the panels hidden it shows
        // BrushPanel, pressed again it hides it.
        IconButton(onClick = {
            if (sketchableState.brush is EraserBrush) {
                val lastBrush = tools.lastBrush
                if (lastBrush == null) {
                    sketchableState.brush = RoundBrush()
                } else {
                    sketchableState.brush = lastBrush
                }
            } else {
                toggleTools(panelState = ToolsPanelState.BrushPanel)
            }
        }) {
            // Highlighted for any brush other than EraserBrush.
            Icon(
                painter = painterResource(id = R.drawable.pen),
                contentDescription = "Pen Icon",
                tint = if (sketchableState.brush is EraserBrush)
                    unselectedColor
                else MaterialTheme.colorScheme.primary
            )
        }

        IconButton(onClick = { toggleTools(panelState = ToolsPanelState.ColorsPanel) }) {
            Icon(
                painter = painterResource(id = R.drawable.color_filled),
                contentDescription = "Color Icon",
                tint = unselectedColor
            )
        }

        // Read here because the theme can only be read during composition, not inside the onClick
        // lambda.
        val eraserRing = MaterialTheme.colorScheme.onBackground

        // When the eraser is already active, pressing it again toggles the brush panel instead of
        // creating a new eraser.
        IconButton(onClick = {

            if (sketchableState.brush is EraserBrush) {
                toggleTools(panelState = ToolsPanelState.BrushPanel)
            } else {

                // Saved before replacement so the pen button can switch back to this exact brush.
                tools.lastBrush = sketchableState.brush

                val eraser = EraserBrush(ringColor = eraserRing)
                try {
                    // The eraser takes over a RoundBrush's size, so the erased width matches the
                    // pen. Other brush types leave the eraser at its default size, and any
                    // exception is logged while the eraser is still applied.
                    if (tools.lastBrush is RoundBrush) {
                        eraser.size = (tools.lastBrush!! as RoundBrush).size
                    }
                } catch (ex: Exception) {
                    ex.logIt()
                }
                sketchableState.brush = eraser

                // Only another open panel is swapped for BrushPanel. For example, with ColorsPanel
                // open, toggleTools sets BrushPanel, while a hidden panel stays hidden.
                if (tools.panelState != ToolsPanelState.Hidden && tools.panelState != ToolsPanelState.BrushPanel) {
                    toggleTools(panelState = ToolsPanelState.BrushPanel)
                }
            }
        }) {
            // Tinted primary only while an EraserBrush is active, the reverse of the pen icon.
            Icon(
                painter = painterResource(id = R.drawable.eraser),
                contentDescription = "Eraser Icon",
                tint = when (sketchableState.brush) {
                    is EraserBrush -> MaterialTheme.colorScheme.primary
                    else -> unselectedColor
                }
            )
        }

    }
}
