/*
 * Draws a text node and writes its root-relative position and pixel size back onto the node. The
 * recorded x, y and size feed currentPosition and the curve connection drawn toward the parent.
 * groupColor picks a background by theme brightness, preferring per-node options and falling back
 * to the user palette.
 */
package com.galravo.mindnode.mapper.layout.nodes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseTextNode
import com.galravo.mindnode.mapper.layout.mapper.drawCurveConnection
import com.galravo.mindnode.mapper.layout.mapper.LocalLayoutMapper
import com.galravo.mindnode.mapper.layout.mapper.LocalMapperRenderOptions
import com.galravo.mindnode.mapper.layout.mapper.nodes.MapTextNode
import com.galravo.mindnode.mapper.utils.getUserColorsDark
import com.galravo.mindnode.mapper.utils.getUserColorsLight

interface LayoutTextNode : LayoutChildrenNode, BaseTextNode {

    @Composable
    override fun RowScope.RenderNode(parent: LayoutMapNode, place: NodePlace) {

        val mapper = LocalLayoutMapper.current
        val options = LocalMapperRenderOptions.current
        val color = options.getNodeConnectionColor(this@LayoutTextNode)

        MapTextNode(
            modifier = Modifier
                .wrapContentWidth()
                .padding(bottom = options.verticalSpacing)
                .onGloballyPositioned {
                    // Remember where the node sits so connections can be drawn to it
                    val position = it.positionInRoot()
                    x = position.x
                    y = position.y
                }
                .onSizeChanged {
                    width = it.width
                    height = it.height
                }
                .drawCurveConnection(
                    color,
                    options.connectionWidth,
                    mapper.state.zoom,
                    this@LayoutTextNode,
                    parent,
                    place,
                ),
            node = this@LayoutTextNode,
            place = place,
            parent = parent
        )
    }

    @Composable
    override fun groupColor(): Color {
        // Index 0 is used for light backgrounds (luminance above 0.5) and index 1 for dark ones.
        // For example, a white background has luminance 1.0, which selects index 0, or
        // getUserColorsLight()[0] as the fallback. The fallback applies when options or
        // backgroundColor is null, or when get returns null.
        return options?.backgroundColor?.get(
            if (MaterialTheme.colorScheme.background
                    .luminance() > 0.5f
            ) 0 else 1
        ) ?: if (MaterialTheme.colorScheme.background
                .luminance() > 0.5f
        ) getUserColorsLight()[0] else getUserColorsDark()[0]
    }
}
