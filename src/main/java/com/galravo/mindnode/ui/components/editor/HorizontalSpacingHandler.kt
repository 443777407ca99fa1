/*
 * Slider-change callback for horizontal node spacing that marks editing active before updating the
 * render options.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.ui.unit.dp
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class HorizontalSpacingHandler(
    private val onUpdateEditing: (Boolean) -> Unit,
    private val options: MapperRenderOptions,
) : (Float) -> Unit {
    override fun invoke(px: Float) {
        onUpdateEditing(true)
        // The value is named px but is turned into dp unchanged, so 12f becomes 12.dp with no
        // density conversion.
        options.updateHorizontalSpacing(px.dp)
    }
}
