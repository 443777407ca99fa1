/*
 * Composable text for the visibility menu entry, naming the action: "Make Invisible" when visible,
 * "Make Visible" otherwise.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.galravo.mindnode.sketchable.model.SketchableLayer

@Composable
internal fun LayerItemVisibilityLabel(layer: SketchableLayer) {
    Text(if (layer.isVisible) "Make Invisible" else "Make Visible")
}
