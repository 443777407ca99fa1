package com.galravo.mindnode.mapper.canvas

import androidx.compose.ui.geometry.Size

/**
 * This is other than central node
 */
class NodeWithChildrenMeasurement(
    val size: Size,
    val treeWidth: Float,
    val treeHeight: Float
)
