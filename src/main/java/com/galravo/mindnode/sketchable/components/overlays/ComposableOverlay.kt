/*
 * Draws a transform overlay for the selected layer only when it is movable, resizable or
 * rotatable; with no selection, or any other layer kind, nothing renders.
 */
package com.galravo.mindnode.sketchable.components.overlays

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galravo.mindnode.sketchable.model.Movable
import com.galravo.mindnode.sketchable.model.Resizable
import com.galravo.mindnode.sketchable.model.Rotatable
import com.galravo.mindnode.sketchable.model.SketchableState

@Composable
fun ComposableOverlay(
    modifier: Modifier = Modifier,
    sketchableState: SketchableState,
    state: ComposableOverlayState
) {
    sketchableState.selectedLayer?.let { layer ->
        if (((layer is Movable || layer is Resizable) || layer is Rotatable)) {
            // The last argument is a lambda that clears the selection whenever
            // TransformableOverlay calls it.
            TransformableOverlay(modifier, sketchableState, layer, state, { sketchableState.deselectLayer() })
        }
    }
}
