/*
 * Renders a row of eraser controls: a label, a slider that writes the chosen size straight into
 * the given EraserBrush, and a circular preview of that size. The slider mirrors each value into
 * local Compose state, which the slider and the preview both read, so moving it recomposes the
 * preview.
 */
package com.galravo.mindnode.sketchable.components.tools.brushes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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

import com.galravo.mindnode.sketchable.brushes.EraserBrush

@Composable
fun EraserBrushOptions(modifier: Modifier = Modifier, brush: EraserBrush) {
    val density = LocalDensity.current
    // Keyed on brush.size, so the state is rebuilt from the brush's current value whenever a
    // recomposition sees a different size.
    val eraserSize = remember(brush.size) {
        mutableStateOf(brush.size)
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Size",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelMedium
        )
        // The 0 to 80 range matches the 80-pixel preview box, so even the largest size fits inside
        // it.
        Slider(
            value = eraserSize.value,
            onValueChange = {
                brush.size = it
                eraserSize.value = it
            },
            modifier = Modifier.weight(1f),
            valueRange = 0f..80f
        )
        // Preview of the eraser's current size, drawn as a circle
        Box(
            modifier = Modifier
                .padding(start = 12.dp, end = 12.dp)
                .size(with(density) { 80f.toDp() }),
            contentAlignment = Alignment.TopStart
        ) {
            // RoundedCornerShape(50) rounds each corner by 50 percent, turning this square into a
            // circle.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(with(density) {
                        // Sizes are treated as pixels and converted to dp. A size of 40 fills half
                        // the box's width, and at 0 the circle disappears.
                        eraserSize.value.toDp()
                    })
                    .clip(RoundedCornerShape(50))
                    .background(MaterialTheme.colorScheme.onBackground)
            )
        }
    }
}
