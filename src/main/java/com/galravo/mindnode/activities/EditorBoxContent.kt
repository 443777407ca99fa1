/*
 * Fills the editor's main box with the map view and lays the mapper menu over it. A canvas map is
 * drawn straight into a zoomable Canvas. A layout map is handed to the Mapper composable after the
 * box's pixel size is written into the mapper state as its viewport. In both branches the sketch
 * is drawn first, so strokes sit beneath the map. The menu is composed last, so it draws on top of
 * either branch.
 */
package com.galravo.mindnode.activities

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.text.rememberTextMeasurer
import com.galravo.mindnode.mapper.canvas.drawMindMap
import com.galravo.mindnode.mapper.canvas.getMapperScope
import com.galravo.mindnode.mapper.core.components.MapperMenu
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.layout.mapper.Mapper
import com.galravo.mindnode.mapper.utils.zoomableDisplay
import com.galravo.mindnode.sketchable.canvas.drawSketch
import com.galravo.mindnode.ui.components.editor.EditorViewModel

internal class EditorBoxContent(
    private val model: EditorViewModel,
    private val activity: EditorActivity,
    private val mapperRenderOptions: MapperRenderOptions
) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) = with(scope) {
        if (model.isCanvas) {
            // Remembered so the same measurer is reused across recompositions instead of being
            // made anew each time.
            val textMeasurer = rememberTextMeasurer()
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .zoomableDisplay(activity.model.zoomableState)
            ) {
                // Drawing order matters here: the sketch goes down before the mind map, so nodes
                // cover strokes.
                drawSketch(activity.model.sketchableState)
                getMapperScope(
                    model.canvasMapper,
                    textMeasurer = textMeasurer,
                    options = mapperRenderOptions,
                ).drawMindMap()
            }
        } else {
            // The viewport size comes from the box's maximum constraints, which are in pixels.
            val viewPortHeight = constraints.maxHeight.toFloat()
            val viewPortWidth = constraints.maxWidth.toFloat()

            // These are set during composition, before Mapper below is given the layout mapper.
            model.mapperState.viewportWidth = viewPortWidth
            model.layoutMapper.viewportHeight = viewPortHeight

            // drawBehind paints the sketch under the Mapper's own content, keeping the
            // strokes-under-nodes order of the canvas branch.
            Mapper(
                modifier = Modifier
                    .fillMaxSize()
                    .zoomableDisplay(state = model.zoomableState)
                    .drawBehind { drawSketch(activity.model.sketchableState) },
                layoutMapper = model.layoutMapper,
                options = mapperRenderOptions
            )
        }
        // In both branches the menu's interactive state is taken from the canvas mapper.
        MapperMenu(
            zoomableState = activity.model.zoomableState,
            interactiveState = activity.model.canvasMapper.interactiveState,
            state = activity.model.mapperMenuState,
            renderOptions = mapperRenderOptions,
        )
    }
}
