/*
 * Draws the tool area for a layout mind map as a column whose background is a translucent copy of
 * the theme background, or transparent when the toggle row is hidden and nothing is being edited.
 * An optional row with a checkbox bound to a remembered flag sits above BasicMapperTools, which
 * gets the same state, options and toolsState unchanged.
 */
package com.galravo.mindnode.mapper.layout.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.tools.BasicMapperTools
import com.galravo.mindnode.mapper.core.tools.MapperToolsState
import com.galravo.mindnode.mapper.layout.model.LayoutMapper

@Composable
fun LayoutMapperTools(
    modifier: Modifier = Modifier,
    state: LayoutMapper,
    options: MapperRenderOptions,
    toolsState: MapperToolsState,
) {
    // Remembered flags survive recomposition but reset when this composable leaves the
    // composition; the first gates both the checkbox row and the colour choice, the second holds
    // the checkbox value.
    val hasNavigationState = remember { mutableStateOf(false) }
    val navigationState = remember { mutableStateOf(false) }
    // Example: with the row hidden and state.editing null the column is transparent; once editing
    // is set, or whenever the row shows, alpha .6 lets the map show through.
    val containerColor = if (!hasNavigationState.value) {
        // No Navigation Like Tools Button so only show if something is being edited
        if (state.editing == null) Color.Transparent else {
            MaterialTheme.colorScheme.background.copy(alpha = .6f)
        }
    } else {
        MaterialTheme.colorScheme.background.copy(alpha = .6f)
    }
    Column(modifier = modifier.background(containerColor)) {
        if (hasNavigationState.value) {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the label all width left after the spacer and checkbox,
                    // pushing the checkbox to the right edge.
                    Text(
                        text = "Navigation Like Controls",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Checkbox(
                        checked = navigationState.value,
                        onCheckedChange = { navigationState.value = it },
                        colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colorScheme.primary),
                    )
                }
            }
        }
        BasicMapperTools(
            modifier = Modifier.fillMaxWidth(),
            state = state,
            options = options,
            toolsState = toolsState,
        )
    }
}
