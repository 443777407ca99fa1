/*
 * Returns a click handler that passes the inverse of isVisible, read at click time, to
 * onToggleVisibility.
 */
package com.galravo.mindnode.sketchable.components.tools

import com.galravo.mindnode.sketchable.model.SketchableLayer

private fun LayerItemToggleVisibility(
    onToggleVisibility: (visibility: Boolean) -> Unit,
    layer: SketchableLayer,
): () -> Unit = {
    onToggleVisibility(!layer.isVisible)
}
