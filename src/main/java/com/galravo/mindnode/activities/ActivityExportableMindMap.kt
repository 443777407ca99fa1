/*
 * Wraps an editor activity and fixed render options as a composable lambda. Invoking it calls the
 * activity's ExportableMindMap with those options.
 */
package com.galravo.mindnode.activities

import androidx.compose.runtime.Composable
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

/**
 * Renders the exportable mind map
 */
internal class ActivityExportableMindMap(
    private val activity: EditorActivity,
    private val mapperRenderOptions: MapperRenderOptions,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.ExportableMindMap(mapperRenderOptions)
    }
}
