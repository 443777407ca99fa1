/*
 * Higher-order action that takes a block and runs it with the default node options read from the
 * render options at the moment of the call.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions

internal class DefaultNodeOptionsAction(
    private val options: MapperRenderOptions,
) : ((NodeOptions) -> Unit) -> Unit {
    override fun invoke(perform: (NodeOptions) -> Unit) = perform(options.defaultNodeOptions)
}
