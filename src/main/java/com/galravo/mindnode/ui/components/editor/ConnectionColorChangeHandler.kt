/*
 * Color-picker callback that converts the picked HSV color and writes it straight into the render
 * options as the connection color.
 */
package com.galravo.mindnode.ui.components.editor

import com.godaddy.android.colorpicker.HsvColor
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class ConnectionColorChangeHandler(
    private val options: MapperRenderOptions,
) : (HsvColor) -> Unit {
    override fun invoke(hsvColor: HsvColor) {
        options.connectionColor = hsvColor.toColor()
    }
}
