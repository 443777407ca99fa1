/*
 * Builds brush tool UI from a SketchableState. The panel takes the state's brush by default and
 * sends it, by concrete type, to matching option controls. A preview box paints a brush's
 * properties over a background color. Brush switches go through a helper that replaces the brush
 * only when its class changes, so picking the current type again keeps its settings.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.sketchable.brushes.EraserBrush
import com.galravo.mindnode.sketchable.brushes.RoundBrush
import com.galravo.mindnode.sketchable.components.tools.brushes.EraserBrushOptions
import com.galravo.mindnode.sketchable.components.tools.brushes.RoundBrushOptions
import com.galravo.mindnode.sketchable.model.Brush
import com.galravo.mindnode.sketchable.model.SketchableState

// Replaces the current brush only when it is not already of type T
private inline fun <reified T : Brush> updateBrush(
    sketchableState: SketchableState,
    create: () -> T,
) {
    // Compares exact runtime classes, so an instance of a subclass of T still counts as different
    // and is replaced; create() runs only when a swap happens.
    if (sketchableState.brush::class != T::class) {
        sketchableState.brush = create()
    }
}

@Composable
fun BrushPanel(
    modifier: Modifier = Modifier,
    sketchableState: SketchableState,
    brush: Brush = sketchableState.brush,
    displayBrushed: Boolean = true
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        BrushOptions(
            modifier = Modifier.padding(horizontal = 8.dp),
            brush = brush
        )
    }
}

@Composable
fun BrushOptions(modifier: Modifier = Modifier, brush: Brush) {
    // Brush types without matching option controls fall into else and render nothing.
    when (brush) {
        is RoundBrush -> RoundBrushOptions(modifier, brush)
        is EraserBrush -> EraserBrushOptions(modifier, brush)
        else -> {}
    }
}

@Composable
fun BrushDrawPreview(
    modifier: Modifier = Modifier,
    brush: Brush.Properties,
    color: Color = Color.Black,
    background: Color = Color.White
) {
    Box(
        modifier
            .background(background)
            .drawWithContent {
                // Calls drawPreview with brush as receiver inside the draw scope, so it paints
                // within the Box bounds over the background.
                with(brush) { drawPreview(color) }
            })
}
