/*
 * Gets childrenHidden and isGroup from options, and they fall back to false when options is null.
 * getOptions falls back to the renderer's defaultNodeOptions.
 */
package com.galravo.mindnode.mapper.core.model.nodes

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

interface StyledOptionsNode : BaseMapNode {
    override val childrenHidden: Boolean get() = options?.childrenHidden ?: false
    override val isGroup : Boolean get() = options?.isGroup ?: false
    var options: NodeOptions?
    fun getOptions(mapperOptions: MapperRenderOptions): NodeOptions = options ?: mapperOptions.defaultNodeOptions
}
