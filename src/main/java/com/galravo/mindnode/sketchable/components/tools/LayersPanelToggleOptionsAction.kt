/*
 * Returns a handler that opens this layer's options. If they are already open, it closes them.
 * Tapping a different layer switches the options to it.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.runtime.MutableState
import com.galravo.mindnode.sketchable.model.SketchableLayer

internal fun LayersPanelToggleOptionsAction(
    optionsLayer: MutableState<SketchableLayer?>,
    layer: SketchableLayer,
): () -> Unit = {
    optionsLayer.value = if (optionsLayer.value == layer) null else layer
}
