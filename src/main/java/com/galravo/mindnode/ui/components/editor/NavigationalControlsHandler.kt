/*
 * Switch callback that stores the given flag as the render options' navigationalControls setting
 * and does nothing else.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class NavigationalControlsHandler(
    private val options: MapperRenderOptions,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        options.navigationalControls = on
    }
}
