/*
 * Supplies the lock menu text, naming the action: "Unlock Layer" when locked, "Lock Layer"
 * otherwise.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.galravo.mindnode.sketchable.model.SketchableLayer

private fun LayerItemLockLabel(layer: SketchableLayer): @Composable (() -> Unit) = @Composable {
    Text(if (layer.isLocked) "Unlock Layer" else "Lock Layer")
}
