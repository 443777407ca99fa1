/*
 * Renders one row of a reorderable layers list: it looks up the layer at an index, prefers its
 * edited copy from a shared map, and passes it to LayerItem with action objects built per row. The
 * options, renaming and deleting states and the edit map are shared by every row, so each row's
 * actions read or write the same state.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galravo.mindnode.sketchable.model.Movable
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.model.SketchableState

import org.burnoutcrew.reorderable.ReorderableLazyListState

// Row content of the layers list: shows the edited copy of a layer if one exists, followed by a spacer
class LayersPanelItemContent(
    private val items: List<SketchableLayer>,
    private val updatedLayers: SnapshotStateMap<SketchableLayer, SketchableLayer>,
    private val state: SketchableState,
    private val reorderState: ReorderableLazyListState,
    private val optionsLayer: MutableState<SketchableLayer?>,
    private val onDismissRequest: () -> Unit,
    private val renamingLayer: MutableState<SketchableLayer?>,
    private val deletingLayer: MutableState<SketchableLayer?>
) {

    /**
     * Called once per list index; the index must lie within items, or the list lookup throws.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {

        val layer = items[index]
        // The edit map is keyed by the original layer, so this is null until that layer has been
        // edited.
        val updatedLayer = updatedLayers[layer]

        // Only the display uses the edited copy; options and selection checks and every action use
        // the original layer, which stays the map key. showSelect holds only for a Movable layer
        // that is not already selected.
        LayerItem(
            reorderState = reorderState,
            layer = updatedLayer ?: layer,
            showOptions = optionsLayer.value == layer,
            showSelect = layer is Movable && state.selectedLayer != layer,
            onSelectLayer = LayersPanelSelectAction(
                state,
                layer,
                onDismissRequest,
                optionsLayer
            ),
            onRenameLayer = LayersPanelRenameAction(layer, renamingLayer, optionsLayer),
            onToggleLock = LayersPanelLockAction(layer, updatedLayers, optionsLayer),
            onToggleVisibility = LayersPanelVisibilityAction(
                layer,
                updatedLayers,
                optionsLayer
            ),
            onToggleOptions = LayersPanelToggleOptionsAction(optionsLayer, layer),
            onDelete = LayersPanelDeleteAction(layer, deletingLayer, optionsLayer)
        )

        // Follows every row, the last included, giving an 8 dp gap.
        Spacer(modifier = Modifier.height(8.dp))

    }
}
