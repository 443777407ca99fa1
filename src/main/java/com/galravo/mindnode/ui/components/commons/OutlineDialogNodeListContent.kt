/*
 * Function object that fills a lazy list by calling displayNode inside the LazyListScope, passing
 * the dialog state and the map's central node.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.foundation.lazy.LazyListScope
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.nodes.TwoListsCentralNode

class OutlineDialogNodeListContent(
    private val state: OutlineDialogState,
    private val mapState: MapState,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            displayNode(
                state = state,
                node = (mapState.center as TwoListsCentralNode)
            )
        }
    }
}
