/*
 * Shows a size slider for a RoundBrush next to a round preview of its tip. Dragging the slider
 * writes the new size both to local Compose state, which drives the preview, and directly to the
 * brush.
 */
package com.galravo.mindnode.sketchable.components.tools.brushes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.sketchable.brushes.RoundBrush

@Composable
fun RoundBrushOptions(modifier: Modifier = Modifier, brush: RoundBrush) {

    // Density converts the brush size, which is treated as pixels, into dp, so the preview dot
    // matches the drawn stroke on any screen.
    val density = LocalDensity.current;

    // Keyed on brush.size, so the state starts over from the brush whenever recomposition sees a
    // different size.
    val brushSize = remember(brush.size) {
        mutableStateOf(brush.size)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(text = "Size", color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.labelMedium)

            // The range 0 to 80 matches the 80-pixel preview frame, so the largest tip exactly
            // fills it.
            Slider(
                value = brushSize.value,
                onValueChange = {
                    brushSize.value = it
                    brush.size = it
                },
                modifier = Modifier.weight(1f),
                valueRange = 0f..80f
            )

            // Preview of the brush tip, sized in pixels converted to dp
            Box(modifier = Modifier
                .padding(start = 12.dp, end = 12.dp)
                .size(with(density) { 80f.toDp() })) {

                // RoundedCornerShape(50) rounds each corner by half the side, which makes a
                // circle. For example, a size of 40 at density 2 gives a 20dp dot centred in a
                // 40dp frame. At size 0 no dot is visible.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(with(density) { brushSize.value.toDp() })
                        .clip(
                            RoundedCornerShape(50)
                        )
                        .background(MaterialTheme.colorScheme.onBackground)
                )

            }

        }
    }

}
