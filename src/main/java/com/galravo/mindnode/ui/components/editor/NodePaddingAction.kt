/*
 * Reads paddingState only when invoked and applies it as uniform node padding, so 8f becomes
 * PaddingValues(8.dp) on all four sides.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions

internal class NodePaddingAction(
    private val options: MapperRenderOptions,
    private val paddingState: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        options.updateNodePadding(PaddingValues(paddingState.value.dp))
    }
}
