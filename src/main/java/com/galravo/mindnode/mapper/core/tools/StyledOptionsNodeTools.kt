/*
 * Draws a style editor panel for a single mind-map node with three sections: text styling, corner
 * radius, and a checked toggle with background colour. The panel never mutates options directly.
 * Each control builds a lambda on NodeOptions and passes it to withOptions, and the caller decides
 * how that block is applied. Displayed state comes from nodeOptions when present and otherwise
 * from defaults in MapperRenderOptions. Slider drags are bracketed by onUpdateEditing(true) and
 * onUpdateEditing(false) so the caller can tell a continuous edit from a one-off change.
 */
package com.galravo.mindnode.mapper.core.tools

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.R
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions

/**
 * nodeOptions may be null. The colour pickers and the slider then fall back to defaults from
 * options, while the bold, italic and strikethrough tints fall back to the unhighlighted
 * onBackground colour.
 */
@Composable
fun StyledOptionsNodeTools(
    modifier: Modifier = Modifier,
    options: MapperRenderOptions,
    nodeOptions: NodeOptions?,
    withOptions: (block: NodeOptions.() -> Unit) -> Unit,
    onUpdateEditing: (Boolean) -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = "Text Styling",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelMedium
        )

        // Scrolls horizontally so the buttons and the colour swatches stay reachable on narrow
        // widths.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // There is no upper bound, so each tap adds 1 to textSize.
            IconButton(onClick = { withOptions { textSize++ } }) {
                Icon(
                    painter = painterResource(R.drawable.text_zoom_in),
                    contentDescription = "Zoom In"
                )
            }

            // Decrements only from 4 upward, so 4.5 becomes 3.5 and then stops, and 4 becomes 3
            // and then stops.
            IconButton(onClick = { withOptions { if (textSize >= 4f) textSize-- } }) {
                Icon(
                    painter = painterResource(R.drawable.text_zoom_out),
                    contentDescription = "Zoom Out"
                )
            }

            VerticalDivider(modifier = Modifier.height(24.dp))

            // Uses the primary colour only when a node is present and isBold is true, so the tint
            // reflects the current state of the flag.
            val boldTint =
                if (nodeOptions?.isBold == true) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground

            // Flips the flag inside the block, so the result depends on the value the options hold
            // when the caller runs it.
            IconButton(onClick = { withOptions { isBold = !isBold } }) {
                Icon(
                    painter = painterResource(id = R.drawable.format_bold),
                    contentDescription = "Make Bold",
                    tint = boldTint
                )
            }

            val italicTint =
                if (nodeOptions?.isItalic == true) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground

            IconButton(
                onClick = { withOptions { isItalic = !isItalic } },
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.format_italic),
                    contentDescription = "Make Italic",
                    tint = italicTint
                )
            }

            val strikeTint =
                if (nodeOptions?.strikeThrough == true) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground

            IconButton(
                onClick = { withOptions { strikeThrough = !strikeThrough } },
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.format_strikethrough),
                    contentDescription = "Strikethrough",
                    tint = strikeTint
                )
            }

            VerticalDivider(modifier = Modifier.height(24.dp))

            Spacer(modifier = Modifier.size(12.dp))

            // Color arrays are indexed by theme (0 = light, 1 = dark); text takes the dark swatch on a light theme
            ColorsList(
                selected = (nodeOptions ?: options.defaultNodeOptions).textColor[if (options.isDarkTheme) 1 else 0],
                colorsList = options.userTextColors,
            ) { index ->
                withOptions { textColor = arrayOf(options.darkColors[index], options.lightColors[index]) }
            }

        }

        Text(
            text = "Node Styling",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelMedium
        )

        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            Text(
                text = "Corner Radius",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium
            )

            Spacer(modifier = Modifier.size(12.dp))

            // Falls back to defaultCornerRadius rather than defaultNodeOptions, unlike the colour
            // pickers.
            val cornerRadius = nodeOptions?.cornerRadius ?: options.defaultCornerRadius

            // Uses a continuous 0 to 30 range with no snapping. onUpdateEditing(true) fires on
            // every move, and onUpdateEditing(false) fires once the drag is released.
            Slider(
                value = cornerRadius,
                onValueChange = {
                    onUpdateEditing(true)
                    withOptions { this.cornerRadius = it }
                },
                valueRange = 0f..30f,
                steps = 0,
                onValueChangeFinished = { onUpdateEditing(false) }
            )
        }

        // This row scrolls horizontally like the text row, but the corner radius row above does
        // not.
        Row(
            modifier = Modifier.horizontalScroll(
                rememberScrollState()
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // Unlike bold and italic, the icon tint does not show whether isChecked is currently
            // set.
            IconButton(
                onClick = { withOptions { isChecked = !isChecked } },
            ) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = "Checked"
                )
            }

            VerticalDivider(modifier = Modifier.height(24.dp))

            Spacer(modifier = Modifier.size(12.dp))

            // The background array stores the light swatch at index 0 and the dark swatch at index
            // 1, the reverse of the text colour order. The index from ColorsList must be valid for
            // both lightColors and darkColors, not only for userBackgroundColors.
            ColorsList(
                selected = (nodeOptions ?: options.defaultNodeOptions).backgroundColor[if (options.isDarkTheme) 1 else 0],
                colorsList = options.userBackgroundColors,
            ) { index ->
                withOptions { backgroundColor = arrayOf(options.lightColors[index], options.darkColors[index]) }
            }

        }

    }
}
