/*
 * Returns a composable that draws the lock icon for one layer, reading isLocked each time it
 * composes.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.model.SketchableLayer

private fun LayerItemLockIcon(layer: SketchableLayer): @Composable (() -> Unit) = @Composable {
    // A locked layer gets the open-lock drawable, matching the "Unlock Layer" label: the icon
    // shows the action, not the state.
    Icon(
        painter = painterResource(
            id = if (layer.isLocked)
                R.drawable.lock_open_variant
            else
                R.drawable.lock
        ),
        contentDescription = null
    )
}
