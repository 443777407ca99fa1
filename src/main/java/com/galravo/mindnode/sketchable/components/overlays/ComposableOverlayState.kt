/*
 * Holds overlay colors for guides, background and content, defaulting to green, white and black.
 */
package com.galravo.mindnode.sketchable.components.overlays

import androidx.compose.ui.graphics.Color

class ComposableOverlayState(
    val guidesColor: Color = Color.Green,
    val backgroundColor: Color = Color.White,
    val contentColor: Color = Color.Black
)
