/*
 * Slider-change callback for connection width: it first flags editing as active with true, then
 * stores the raw value in the render options.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class ConnectionWidthHandler(
    private val onUpdateEditing: (Boolean) -> Unit,
    private val options: MapperRenderOptions,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        onUpdateEditing(true)
        options.connectionWidth = value
    }
}
