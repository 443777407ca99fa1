/*
 * Action that delegates to the render options to reset their default node options.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class ResetNodeOptionsAction(
    private val options: MapperRenderOptions,
) : () -> Unit {
    override fun invoke() = options.resetDefaultNodeOptions()
}
