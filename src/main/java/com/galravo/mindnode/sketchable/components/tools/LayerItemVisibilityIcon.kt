/*
 * Returns a composable that draws the visibility icon for one layer, tinted with the theme's
 * onBackground colour.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.model.SketchableLayer

private fun LayerItemVisibilityIcon(layer: SketchableLayer): @Composable (() -> Unit) = @Composable {
    // This icon shows the current state: a filled eye for a visible layer and an outline eye for a
    // hidden one.
    Icon(
        painter = painterResource(
            id = if (layer.isVisible)
                R.drawable.eye
            else
                R.drawable.eye_outline
        ),
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onBackground
    )
}
