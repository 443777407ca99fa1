/*
 * Draws the mapper's tool overlay. While `state.editing` holds a node, the column gets a dimmed
 * background. For text-bearing nodes it also shows an inline single-line field that writes each
 * keystroke straight into that node's `text`. The Done button records an undo state for the edit
 * and then clears `editing`, which returns the overlay to its idle look. `BasicMapperTools` sits
 * below in every case and shares the same `state`, `options` and `toolsState`.
 */
package com.galravo.mindnode.mapper.canvas.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.nodes.BaseTextNode
import com.galravo.mindnode.mapper.core.model.nodes.TwoListsCentralNode
import com.galravo.mindnode.mapper.core.tools.BasicMapperTools
import com.galravo.mindnode.mapper.core.tools.MapperToolsState

@Composable
fun CanvasMapperTools(
    modifier: Modifier = Modifier,
    state: CanvasMapper,
    options: MapperRenderOptions,
    toolsState: MapperToolsState
) {
    Column(
        modifier = modifier.background(
            if (state.editing == null) {
                Color.Transparent
            } else {
                // A 60% alpha of the theme background dims the canvas behind the overlay only
                // while a node is being edited.
                MaterialTheme.colorScheme.background.copy(alpha = 0.6f)
            }
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        state.editing.let {
            // The row appears only when the edited node is a `BaseTextNode` or a
            // `TwoListsCentralNode`. Any other edited node gets the dimmed background and the
            // tools bar, but no text field.
            if (it != null && it is BaseTextNode || it is TwoListsCentralNode) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Remembered so the `focusRequester` modifier and the focus effect below refer
                    // to the same instance across recompositions.
                    val requester = remember { FocusRequester() }
                    // The field keeps no text of its own. Its value is read from the node on each
                    // recomposition, so it always shows what the node currently holds.
                    val text = when (it) {
                        is BaseTextNode -> {
                            it.text
                        }
                        is TwoListsCentralNode -> {
                            it.text
                        }
                        else -> {
                            ""
                        }
                    }
                    // Transparent borders leave only the label and the text visible over the
                    // dimmed background.
                    val colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.onBackground,
                        unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                    // `onValueChange` rechecks `state.editing` at the moment of the keystroke. It
                    // writes into whichever node is being edited then, not the one captured when
                    // the row was composed.
                    OutlinedTextField(
                        value = text,
                        onValueChange = { newText ->
                            if (state.editing is BaseTextNode) {
                                (state.editing as BaseTextNode).text = newText
                            } else if (state.editing is TwoListsCentralNode) {
                                (state.editing as TwoListsCentralNode).text = newText
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(requester),
                        label = {
                            Text(text = "Text")
                        },
                        placeholder = {
                            Text(text = "Enter text")
                        },
                        singleLine = true,
                        colors = colors
                    )
                    // Focus the text field as soon as editing starts
                    LaunchedEffect(null) {
                        // The constant `null` key runs this once, when the row enters composition.
                        // If `editing` switches from one text node to another while the row stays
                        // shown, focus is not requested again.
                        requester.requestFocus()
                    }
                    // The edit is recorded for undo, then clearing `editing` removes this row and
                    // makes the background transparent again.
                    IconButton(
                        onClick = {
                            state.addUndoStateForEditingNode()
                            state.editing = null
                        }, modifier = Modifier.padding(end = 16.dp)
                    ) {
                        Icon(Icons.Default.Done, contentDescription = null)
                    }
                }
            }
        }
        // Placed after the edit row, so it always renders below it, at full width.
        BasicMapperTools(
            modifier = Modifier.fillMaxWidth(),
            state = state,
            options = options,
            toolsState = toolsState
        )
    }
}
