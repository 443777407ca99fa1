/*
 * Action that opens the connection color picker by setting its visibility flag on the mapper tools
 * state to true.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.mapper.core.tools.MapperToolsState

internal class ShowConnectionColorPickerAction(
    private val mapperToolsState: MapperToolsState,
) : () -> Unit {
    override fun invoke() {
        mapperToolsState.isConnectionColorPickerVisible = true
    }
}
