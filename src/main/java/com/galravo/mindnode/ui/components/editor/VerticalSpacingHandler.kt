/*
 * Slider-change callback for vertical node spacing: flags editing as active, then passes the value
 * to the render options as dp without scaling.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.ui.unit.dp
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class VerticalSpacingHandler(
    private val onUpdateEditing: (Boolean) -> Unit,
    private val options: MapperRenderOptions,
) : (Float) -> Unit {
    override fun invoke(px: Float) {
        onUpdateEditing(true)
        options.updateVerticalSpacing(px.dp)
    }
}
