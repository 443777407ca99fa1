/*
 * Returns the delete handler: it stores the layer in deletingLayer, then clears optionsLayer so no
 * layer's options stay open.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.runtime.MutableState
import com.galravo.mindnode.sketchable.model.SketchableLayer

internal fun LayersPanelDeleteAction(
    layer: SketchableLayer,
    deletingLayer: MutableState<SketchableLayer?>,
    optionsLayer: MutableState<SketchableLayer?>,
): () -> Unit = {
    deletingLayer.value = layer
    optionsLayer.value = null
}
