/*
 * Picks which bottom bar the editor shows: the paint bar while paint mode is on, otherwise the
 * mapper tools that match the map kind. The class is itself a composable lambda, so it can fill
 * any slot that takes one. It reads the mode flags from the editor view model and takes the
 * sketch, tools and mapper tool states from the activity's model.
 */
package com.galravo.mindnode.activities

import androidx.compose.runtime.Composable
import com.galravo.mindnode.mapper.canvas.utils.CanvasMapperTools
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.layout.utils.LayoutMapperTools
import com.galravo.mindnode.ui.components.editor.EditorViewModel
import com.galravo.mindnode.ui.components.editor.PaintBottomBar

internal class EditorBottomBarContent(
    private val model: EditorViewModel,
    private val activity: EditorActivity,
    private val mapperRenderOptions: MapperRenderOptions,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Paint mode is checked first, so it wins over the canvas or layout choice below.
        if (model.isPaintMode) {
            // Images picked here are handed to the activity's saveAndAddImage.
            PaintBottomBar(
                sketchableState = activity.model.sketchableState,
                tools = activity.model.toolsState,
                onAddImage = { activity.saveAndAddImage(it) }
            )
        } else {
            // Both mapper branches get the same mapperToolsState object from the activity's model.
            if (model.isCanvas) {
                CanvasMapperTools(
                    state = model.canvasMapper,
                    options = mapperRenderOptions,
                    toolsState = activity.model.mapperToolsState,
                )
            } else {
                LayoutMapperTools(
                    state = model.layoutMapper,
                    options = mapperRenderOptions,
                    toolsState = activity.model.mapperToolsState,
                )
            }
        }
    }
}
