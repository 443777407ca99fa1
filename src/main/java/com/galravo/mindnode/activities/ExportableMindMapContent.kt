/*
 * Builds the composable body used inside a BoxWithConstraints scope to show an exportable mind
 * map. It is a full-size Mapper laid out from the given LayoutMapper and render options, with
 * previewMap applied and the activity's sketch painted underneath.
 */
package com.galravo.mindnode.activities

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.layout.mapper.Mapper
import com.galravo.mindnode.mapper.layout.model.LayoutMapper
import com.galravo.mindnode.mapper.utils.previewMap
import com.galravo.mindnode.sketchable.canvas.drawSketch

internal class ExportableMindMapContent(
    private val exportedMapper: LayoutMapper,
    private val mapperRenderOptions: MapperRenderOptions,
    private val activity: EditorActivity,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) = with(scope) {
        Mapper(
            modifier = Modifier
                .fillMaxSize()
                .previewMap()
                .drawBehind {
                    // drawBehind paints before the Mapper's own content, so the sketch sits
                    // beneath the map. sketchableState is read from the view model each time this
                    // draws, not captured at construction.
                    drawSketch(activity.model.sketchableState)
                },
            layoutMapper = exportedMapper,
            options = mapperRenderOptions
        )
    }
}
