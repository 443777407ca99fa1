/*
 * Holds the outline dialog's inputs (mapper, render options, mapper state, dismiss callback) and
 * its UI state: display mode, search text, the nodes targeted by the menu, rename or copy actions,
 * numbering and per-node expansion. The mutable properties are backed by Compose snapshot state,
 * so writing them recomposes whatever reads them. NodeExpansionToggle writes per-node entries into
 * expansionStateMap.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveUndoRedoMapper
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode

class OutlineDialogState(
    val mapper: InteractiveUndoRedoMapper,
    val renderOptions: MapperRenderOptions,
    val mapperState: MapperState,
    val onDismissRequest: () -> Unit,
) {

    var displayCentralNode: Boolean = false
        private set

    /**
     * Evaluated once during construction, while displayCentralNode is still false, so
     * startingLevel is 0 and startingNumber is 1 + 0 = 1. Later changes to displayCentralNode do
     * not update either value.
     */
    val startingLevel: Int = if (displayCentralNode) 1 else 0
    val listStartingNumber: Int = 1
    val startingNumber = listStartingNumber + startingLevel

    var defaultExpanded by mutableStateOf<Boolean>(true)

    var expansionStateMap: SnapshotStateMap<BaseMapNode, Boolean> = mutableStateMapOf()

    var display by mutableStateOf<Display>(Display.Both)

    var searchText by mutableStateOf<String?>(null)

    var menuForNode by mutableStateOf<MapStyledTextNode?>(null)

    var renameNode by mutableStateOf<MapStyledTextNode?>(null)

    var copiedNode by mutableStateOf<MapChildrenNode?>(null)

    var numbering by mutableStateOf(true)
}
