/*
 * Holds the Compose-observable UI state of the sketch tools: which tools panel is open, whether
 * the layers view, color pickers and add-text dialog are shown, plus a color palette and a
 * last-brush slot. Show, hide and toggle methods flip the flags, and composables that read those
 * flags recompose when they change. Components draws the add-text dialog only while its flag is
 * set. Confirming that dialog creates a text layer in the model's primary color, selects it, adds
 * it with undo support and closes the dialog.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import com.galravo.mindnode.sketchable.components.dialogs.MessageDialog
import com.galravo.mindnode.sketchable.layers.TextLayer
import com.galravo.mindnode.sketchable.model.Brush
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.utils.addLayerWithUndo

open class SketchableToolsState(private val state: SketchableState) {

    /**
     * Plain field, not Compose state, so assigning it triggers no recomposition.
     */
    var lastBrush: Brush? = null

    /**
     * Open so a subclass can supply its own palette; the base list has nine colors in the order
     * shown.
     */
    open val colors = listOf(
        Color.White,
        Color.Black,
        Color.Blue,
        Color.Cyan,
        Color.Yellow,
        Color.Green,
        Color.Magenta,
        Color.Red,
        Color.Gray,
    )

    /**
     * ToolsPanel switches on this value, so assigning it changes which panel is drawn.
     */
    var panelState by mutableStateOf(ToolsPanelState.Hidden)

    var isLayersVisible by mutableStateOf(false)
        /**
         * Outside the module, visibility changes go through showLayers, hideLayers or
         * toggleLayers, which subclasses may override.
         */
        internal set

    open fun showLayers() {
        isLayersVisible = true
    }

    open fun hideLayers() {
        isLayersVisible = false
    }

    /**
     * Calls the open show and hide methods rather than assigning the flag, so subclass overrides
     * still run when toggling.
     */
    open fun toggleLayers() {
        if (isLayersVisible) {
            hideLayers()
        } else {
            showLayers()
        }
    }

    /**
     * Both picker flags have public setters, and only the brush picker has a show helper here.
     */
    var isBackgroundColorPickerVisible by mutableStateOf(false)
    var isBrushColorPickerVisible by mutableStateOf(false)

    open fun showBrushColorPicker() {
        isBrushColorPickerVisible = true
    }

    var isAddTextVisible by mutableStateOf(false)
        internal set

    open fun showAddTextDialog() {
        isAddTextVisible = true
    }

    open fun hideAddTextDialog() {
        isAddTextVisible = false
    }

    open fun toggleAddTextDialog() {
        if (isAddTextVisible) {
            hideAddTextDialog()
        } else {
            showAddTextDialog()
        }
    }

    @Composable
    open fun Components() {
        // The dialog leaves composition when the flag is false, so its remembered text and focus
        // requester are discarded and rebuilt on the next open.
        if (isAddTextVisible) {
            AddTextDialog()
        }
    }

    @Composable
    open fun AddTextDialog() {
        // Remembered inside the dialog, so each time it opens the field starts out empty.
        var text by remember { mutableStateOf("") }
        val focusRequester = remember { FocusRequester() }

        MessageDialog(
            onDismissRequest = { hideAddTextDialog() },
            title = "Add Text",
            content = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.focusRequester(focusRequester),
                    label = { Text(text = "Enter text to add...") },
                    placeholder = { Text(text = "Text will go here.") },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.onBackground,
                        unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                        unfocusedBorderColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                    )
                )
                // Keyed on a constant, so focus is requested once when the dialog enters composition and
                // not again on recomposition; typing updates text without re-stealing focus.
                // Inside the dialog's content, so the text field's requester is attached first.
                LaunchedEffect(key1 = null) {
                    focusRequester.requestFocus()
                }
            },
            onConfirm = {
                val textLayer = TextLayer(text, color = state.primaryColor)
                state.selectLayer(textLayer)
                state.addLayerWithUndo(textLayer)
                hideAddTextDialog()
            },
        )
    }

}
