/*
 * Draws a horizontally scrolling strip of color swatches for choosing the sketch's primary color,
 * led by a button that opens a full color picker dialog. Tapping a swatch writes its color into
 * the shared SketchableState and hides the tools panel through SketchableToolsState. If the eraser
 * is active and a previous brush was saved, that brush is also restored. The picker dialog shows
 * while the tools state's visibility flag is set, clears the flag when dismissed, and updates the
 * primary color live as the user changes it.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.godaddy.android.colorpicker.ClassicColorPicker
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.brushes.EraserBrush
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.utils.DialogBox

@Composable
fun ColorsPanel(
    modifier: Modifier = Modifier,
    sketchableState: SketchableState,
    toolsState: SketchableToolsState,
    size: Dp = 30.dp
) {
    // horizontalScroll lets the row extend past the screen width when the palette holds more
    // swatches than fit.
    Row(
        modifier
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This only sets the flag; the dialog block below reads it and appears on the next
        // recomposition.
        Box(
            Modifier
                .clip(CircleShape)
                .clickable { toolsState.isBrushColorPickerVisible = true }
                .padding(8.dp)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.color_picker),
                contentDescription = stringResource(id = R.string.color_picker_icon),
                modifier = Modifier.size(20.dp)
            )
        }
        toolsState.colors.forEach { color ->
            val isPrimary = color == sketchableState.primaryColor
            // The selected swatch gets a full-opacity border, while the others get the same color
            // at 10% alpha, so each one keeps a faint outline.
            val borderColor =
                if (isPrimary)
                    MaterialTheme.colorScheme.onBackground
                else MaterialTheme.colorScheme.onBackground.copy(.1f)
            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp, vertical = 0.dp)
                    .width(size)
                    .height(size)
                    .clip(RoundedCornerShape(50))
                    .background(color)
                    .border(2.dp, borderColor, RoundedCornerShape(50))
                    .clickable {
                        sketchableState.primaryColor = color
                        toolsState.panelState = ToolsPanelState.Hidden
                        // If the eraser is active, the brush saved in lastBrush is restored; if
                        // none was saved, the eraser stays selected and only the color changes.
                        if (sketchableState.brush is EraserBrush) {
                            if (toolsState.lastBrush != null) {
                                sketchableState.brush = toolsState.lastBrush!!
                            }
                        }
                    }
            )
        }
    }
    if (toolsState.isBrushColorPickerVisible) {
        // Dismissing clears the flag, which removes the dialog on recomposition.
        DialogBox(onDismissRequest = { toolsState.isBrushColorPickerVisible = false }) {
            ClassicColorPicker(
                modifier = Modifier
                    .padding(36.dp)
                    .height(400.dp),
                color = sketchableState.primaryColor,
                onColorChanged = { sketchableState.primaryColor = it.toColor() },
            )
        }
    }
}
