/*
 * Returns the select handler: it makes the layer the selected one in state, clears optionsLayer,
 * and calls onDismissRequest last, after both updates are done.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.runtime.MutableState
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.model.SketchableState

internal fun LayersPanelSelectAction(
    state: SketchableState,
    layer: SketchableLayer,
    onDismissRequest: () -> Unit,
    optionsLayer: MutableState<SketchableLayer?>,
): () -> Unit = {
    state.selectLayer(layer)
    optionsLayer.value = null
    onDismissRequest()
}
