/*
 * Adds a mutable on-screen position and pixel size to a map node. currentPosition is always built
 * from x and y, so it is never null here.
 */
package com.galravo.mindnode.mapper.layout.nodes

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode

interface LayoutMapNode : BaseMapNode {

    var x: Float
    var y: Float

    var height: Int
    var width: Int

    override val currentPosition: Offset? get() = Offset(x, y)

    /**
     * The default group color is transparent, and LayoutTextNode overrides it.
     */
    @Composable
    fun groupColor(): Color {
        return Color.Transparent
    }

}
