/*
 * Shows a sketch's layers as a drag-reorderable list and lets the user edit each layer through a
 * menu and confirmation dialogs. LayersPanel owns the UI state: which layer's menu is open, which
 * layer is being renamed or deleted, and a map from renamed layers to fresh copies. It passes this
 * state to LayersPanelItemContent for each row. Dragging a row swaps entries in state.layers. The
 * delete dialog removes the layer from state.layers and then calls onDeleteLayer. The rename
 * dialog writes the new name onto the layer and then stores a copy made by clone(). LayerItem
 * draws a single row and only reports user actions through its callbacks, leaving every change to
 * the caller.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.components.dialogs.MessageDialog
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.utils.logIt
import org.burnoutcrew.reorderable.ReorderableState
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable

// Deep copy through a serialize / deserialize round trip
internal fun SketchableLayer.clone(): SketchableLayer? {
    // Stays null if serializing or deserializing throws, so callers get null instead of an
    // exception.
    var result: SketchableLayer? = null
    try {
        // A one-element list is serialized, so element 0 of the deserialized list is the copy, and
        // Offset.Zero is used on both the way out and the way back.
        val json = SketchableSerializer.serialize(listOf(toSerializableLayer(Offset.Zero)))
        // The saved form holds no flags, so the copy takes them from the source.
        result = SketchableSerializer.deserialize(json)[0].toLayer(Offset.Zero)
            .also { it.isVisible = isVisible; it.isLocked = isLocked }
    } catch (e: Exception) {
        // The error is logged and swallowed, and the function then returns the null result.
        e.logIt()
    }
    return result
}

@Composable
fun LayersPanel(
    modifier: Modifier = Modifier,
    state: SketchableState,
    onDeleteLayer: (SketchableLayer) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The drag callback swaps the entries at from and to rather than shifting the ones between
    // them. For neighbours, such as from 2 to 3, that is the same as a move, but from 0 to 2 on
    // [A, B, C] gives [C, B, A].
    val reorderState = rememberReorderableLazyListState(onMove = { from, to ->
        val layer = state.layers[from.index]
        state.layers[from.index] = state.layers[to.index]
        state.layers[to.index] = layer
    })
    // These three are kept as State holders because LayersPanelItemContent receives the holders
    // themselves. The renaming and deleting ones also get delegated vars below, which the dialogs
    // in this function read and clear.
    val optionsLayer = remember { mutableStateOf<SketchableLayer?>(null) }
    val renamingLayerState = remember { mutableStateOf<SketchableLayer?>(null) }
    val deletingLayerState = remember { mutableStateOf<SketchableLayer?>(null) }
    var renamingLayer by renamingLayerState
    var deletingLayer by deletingLayerState
    // Maps a layer to the copy taken after it was renamed. Entries are added only when a rename is
    // confirmed and are never removed here.
    val updatedLayers = remember { mutableStateMapOf<SketchableLayer, SketchableLayer>() }

    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(R.string.layers),
            modifier = Modifier.padding(8.dp),
            style = MaterialTheme.typography.headlineSmall
        )
        // The reorderable modifier and the list's scroll state come from the same reorderState, so
        // drag positions line up with the rendered items.
        LazyColumn(modifier = Modifier.reorderable(reorderState), state = reorderState.listState) {
            // The layer's hash is the item key, as keys must fit in a Bundle. Lazy list keys must be
            // unique, so the same instance must never appear twice in state.layers.
            items(state.layers.size, key = { LayersPanelLayerKey(state.layers[it]) }) {
                // LayersPanelItemContent returns an item lambda, which is invoked at once with
                // this LazyItemScope and the row index it.
                LayersPanelItemContent(
                    state.layers, updatedLayers, state, reorderState, optionsLayer, onDismissRequest,
                    renamingLayerState, deletingLayerState
                )(this, it)
            }
        }
    }

    // The delete dialog is shown only while deletingLayer is non-null. Confirming removes the
    // layer from state.layers before calling onDeleteLayer, and both confirm and dismiss clear it,
    // which closes the dialog.
    deletingLayer?.let {
        MessageDialog(
            onDismissRequest = { deletingLayer = null },
            title = stringResource(R.string.delete_layer),
            content = {},
            onConfirm = {
                state.layers.remove(it)
                onDeleteLayer(it)
                deletingLayer = null
            },
            confirmText = stringResource(R.string.delete)
        )
    }

    renamingLayer?.let { layer ->
        var layerName by remember { mutableStateOf(layer.name) }
        MessageDialog(
            onDismissRequest = { renamingLayer = null },
            title = stringResource(R.string.rename_layer),
            content = {
                OutlinedTextField(
                    value = layerName,
                    onValueChange = {
                        layerName = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
            },
            onConfirm = {
                layer.name = layerName
                layer.clone()?.let {
                    // The name was already set on layer, so the copy carries the new name. If
                    // clone() returns null, the rename still stands but no entry is added.
                    updatedLayers[layer] = it
                }
                renamingLayer = null
            },
            confirmText = stringResource(R.string.rename)
        )
    }

}

/**
 * Draws one layer row with a drag handle, the name, the layer's icon and an options menu. Every
 * change goes out through the callbacks.
 */
@Composable
fun LayerItem(
    modifier: Modifier = Modifier,
    reorderState: ReorderableState<*>,
    layer: SketchableLayer,
    showOptions: Boolean,
    showSelect: Boolean,
    onSelectLayer: () -> Unit,
    onRenameLayer: () -> Unit,
    onToggleLock: (Boolean) -> Unit,
    onToggleVisibility: (Boolean) -> Unit,
    onToggleOptions: () -> Unit,
    onDelete: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),
                MaterialTheme.shapes.medium
            )
            .padding(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only this handle starts a drag, since detectReorder is applied to it alone, which leaves
        // the rest of the row free for taps and the menu.
        Icon(
            painter = painterResource(id = R.drawable.drag),
            contentDescription = stringResource(R.string.drag_icon),
            modifier = Modifier.detectReorder(reorderState),
            tint = MaterialTheme.colorScheme.onBackground
        )
        // Weight 1 gives the name all the width left over by the fixed-size icons and spacers.
        Text(text = layer.name, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        // Falls back to the surrounding content color when the layer's color is null.
        Icon(
            painter = layer.icon(),
            contentDescription = null,
            tint = layer.color ?: LocalContentColor.current
        )
        Spacer(Modifier.width(8.dp))
        Column {
            IconButton(onClick = { onToggleOptions() }) {
                Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
            }
            // Dismissing calls the same onToggleOptions as the button, so the caller has to flip
            // its open state rather than set it to open.
            DropdownMenu(expanded = showOptions, onDismissRequest = onToggleOptions) {
                // The Select entry appears only when showSelect is true, while the other four
                // entries always show.
                if (showSelect) {
                    DropdownMenuItem(
                        text = { Text("Select") },
                        onClick = onSelectLayer,
                        leadingIcon = { Icon(imageVector = Icons.Default.Check, contentDescription = null) }
                    )
                }
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.rename_layer)) },
                    onClick = onRenameLayer,
                    leadingIcon = { Icon(imageVector = Icons.Default.Edit, contentDescription = null) }
                )
                // The label and icon name the action, not the current state: a visible layer
                // offers Hide, and the callback receives the negated flag, here false.
                DropdownMenuItem(
                    text = { Text(if (layer.isVisible) "Hide" else "Show") },
                    onClick = {
                            onToggleVisibility(!layer.isVisible)
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = if (layer.isVisible) Icons.Default.Clear else Icons.Default.Check,
                            contentDescription = null
                        )
                    }
                )
                // Follows the same pattern as visibility: a locked layer offers Unlock, and
                // onToggleLock receives false.
                DropdownMenuItem(
                    text = { Text(if (layer.isLocked) "Unlock" else "Lock") },
                    onClick = {
                        onToggleLock(!layer.isLocked)
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = if (layer.isLocked) Icons.Default.Clear else Icons.Default.Lock,
                            contentDescription = null
                        )
                    }
                )
                // Calls onDelete directly with no confirmation of its own, so any confirmation is
                // left to the caller.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.delete)) },
                    onClick = onDelete,
                    leadingIcon = { Icon(imageVector = Icons.Default.Delete, contentDescription = null) }
                )
            }
        }
    }
}
