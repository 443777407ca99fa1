/*
 * Returns the rename handler: it stores the layer in renamingLayer, then clears optionsLayer so no
 * layer's options stay open.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.runtime.MutableState
import com.galravo.mindnode.sketchable.model.SketchableLayer

internal fun LayersPanelRenameAction(
    layer: SketchableLayer,
    renamingLayer: MutableState<SketchableLayer?>,
    optionsLayer: MutableState<SketchableLayer?>,
): () -> Unit = {
    renamingLayer.value = layer
    optionsLayer.value = null
}
