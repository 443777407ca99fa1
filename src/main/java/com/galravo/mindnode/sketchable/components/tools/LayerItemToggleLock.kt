/*
 * Returns a click handler that passes the inverse of isLocked, read at click time, to
 * onToggleLock.
 */
package com.galravo.mindnode.sketchable.components.tools

import com.galravo.mindnode.sketchable.model.SketchableLayer

private fun LayerItemToggleLock(
    onToggleLock: (lock: Boolean) -> Unit,
    layer: SketchableLayer,
): () -> Unit = {
    onToggleLock(!layer.isLocked)
}
