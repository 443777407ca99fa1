/*
 * Draws the current layout mapper's central node in one horizontal row whose custom arrangement
 * keeps the central part horizontally centred whether the row has one, two or three children. The
 * map comes from LocalLayoutMapper, and its center must be a LayoutCentralNode. RenderWithChildren
 * emits the row's content. The arrangement assumes that content is at most a left group, the
 * center and a right group.
 */
package com.galravo.mindnode.mapper.layout.template.simple

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.galravo.mindnode.mapper.layout.mapper.LocalLayoutMapper
import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNode

/**
 * Maps the Node to a simple Layout
 * It takes the [LayoutCentralNode] of the current LayoutMapper's map
 * and draws it with its children in a row, keeping the center node centered
 */
@ExperimentalFoundationApi
@Composable
fun SimpleMap(
        modifier: Modifier = Modifier
) {
    val layoutMapper = LocalLayoutMapper.current
    val center = layoutMapper.map.center
    // Throws IllegalArgumentException for any other center type, and smart-casts center so the
    // arrangement can read its left and right lists.
    require(center is LayoutCentralNode)
    Row(
            modifier = modifier.wrapContentSize(unbounded = true),
            horizontalArrangement = object : Arrangement.Horizontal {
                override fun Density.arrange(
                        totalSize: Int,
                        sizes: IntArray,
                        layoutDirection: LayoutDirection,
                        outPositions: IntArray
                ) {
                    if (sizes.isEmpty()) return
                    when (sizes.size) {
                        3 -> {
                            // Middle child centred, left child ends where it starts, right child
                            // begins where it ends; e.g. totalSize 300, sizes [80,100,60] gives
                            // centered 100 and positions 20, 100, 200.
                            val centered = (totalSize - sizes[1]) / 2
                            outPositions[0] = centered - sizes[0]
                            outPositions[1] = centered
                            outPositions[2] = centered + sizes[1]
                        }
                        2 -> {
                            when {
                                // With no left group the first child is the center, so it is
                                // centred and the second follows it; e.g. totalSize 200, sizes
                                // [60,40] gives 70 and 130.
                                center.left.isEmpty() -> {
                                    outPositions[0] = (totalSize - sizes[0]) / 2
                                    outPositions[1] = outPositions[0] + sizes[0]
                                }
                                // With no right group the second child is the center. If neither
                                // list is empty, no branch runs and the positions are not set
                                // here.
                                center.right.isEmpty() -> {
                                    val centered = (totalSize - sizes[1]) / 2
                                    outPositions[0] = centered - sizes[0]
                                    outPositions[1] = centered
                                }
                            }
                        }
                        1 -> {
                            // A lone child is simply centred.
                            outPositions[0] = (totalSize - sizes[0]) / 2
                        }
                        else -> error("Custom Horizontal Arrangement has more than 3 children in SimpleMap , There's only supposed to be left center and right in LayoutCentralNode")
                    }
                }
            },
            verticalAlignment = Alignment.CenterVertically
    ) {
        // with(center) makes center the receiver, so RenderWithChildren resolves against the
        // central node inside the row's scope.
        with(center) { RenderWithChildren() }
    }
}
