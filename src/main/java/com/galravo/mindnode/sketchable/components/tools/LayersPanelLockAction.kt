/*
 * Returns the lock handler, which sets isLocked on the layer, stores a clone in updatedLayers
 * keyed by the layer, then clears optionsLayer.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.galravo.mindnode.sketchable.model.SketchableLayer

internal fun LayersPanelLockAction(
    layer: SketchableLayer,
    updatedLayers: SnapshotStateMap<SketchableLayer, SketchableLayer>,
    optionsLayer: MutableState<SketchableLayer?>,
): (locked: Boolean) -> Unit = { lock ->
    layer.apply {
        isLocked = lock
        // If clone() returns null, nothing is stored, but the new isLocked value still stays on
        // the layer.
        clone()?.let { updatedLayers[this@apply] = it }
    }
    optionsLayer.value = null
}
