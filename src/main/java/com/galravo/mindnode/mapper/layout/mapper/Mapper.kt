/*
 * Makes a layout mapper and its render options available to nested composables through static
 * composition locals, then draws the map only when the mapper's template is Simple; other
 * templates emit nothing.
 */
package com.galravo.mindnode.mapper.layout.mapper

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.Template
import com.galravo.mindnode.mapper.layout.model.LayoutMapper
import com.galravo.mindnode.mapper.layout.template.simple.SimpleMap

/**
 * The default evaluates null!!, so reading this without an enclosing Mapper throws a
 * NullPointerException.
 */
val LocalLayoutMapper: ProvidableCompositionLocal<LayoutMapper> = staticCompositionLocalOf { null!! }

/**
 * Being static, a new provided value recomposes the whole provided subtree, not only readers.
 */
val LocalMapperRenderOptions: ProvidableCompositionLocal<MapperRenderOptions> = staticCompositionLocalOf { null!! }

@ExperimentalFoundationApi
@Composable
fun Mapper(modifier: Modifier = Modifier, layoutMapper: LayoutMapper, options: MapperRenderOptions) {
    CompositionLocalProvider(LocalLayoutMapper provides layoutMapper) {
        CompositionLocalProvider(LocalMapperRenderOptions provides options) {
            if (layoutMapper.template == Template.Simple) {
                SimpleMap(modifier)
            }
        }
    }
}
