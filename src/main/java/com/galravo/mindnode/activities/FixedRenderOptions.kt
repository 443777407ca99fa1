/*
 * Returns the same MapperRenderOptions instance, given once at construction, on every call.
 */
package com.galravo.mindnode.activities

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class FixedRenderOptions(
    private val renderOptions: MapperRenderOptions,
) : () -> MapperRenderOptions {
    override fun invoke(): MapperRenderOptions = renderOptions
}
