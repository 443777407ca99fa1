/*
 * Action that delegates to the render options to restore the connection color, using whatever
 * reset logic they define.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class ResetConnectionColorAction(
    private val options: MapperRenderOptions,
) : () -> Unit {
    override fun invoke() = options.resetConnectionColor()
}
