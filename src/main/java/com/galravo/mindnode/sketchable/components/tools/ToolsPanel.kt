/*
 * Draws the tools panel that matches the tools state's panelState, and draws nothing when that
 * state is Hidden.
 */
package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.sketchable.brushes.EraserBrush
import com.galravo.mindnode.sketchable.model.SketchableState

@Composable
fun ToolsPanel(
    modifier: Modifier = Modifier,
    tools: SketchableToolsState,
    sketchableState: SketchableState,
) {
    when (tools.panelState) {
        ToolsPanelState.Hidden -> {}
        ToolsPanelState.BrushPanel -> {
            BrushPanel(
                modifier = modifier,
                sketchableState = sketchableState,
                displayBrushed = sketchableState.brush !is EraserBrush
            )
        }
        ToolsPanelState.ColorsPanel -> {
            ColorsPanel(
                modifier.padding(8.dp),
                sketchableState,
                tools,
            )
        }
    }
}
