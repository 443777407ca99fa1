package com.galravo.mindnode.mapper.canvas

import androidx.compose.ui.geometry.Size

/**
 * Holds calculated height for the nodes
 */
class CentralNodeMeasurement(
    val size: Size,
    val leftTreeHeight: Float,
    val rightTreeHeight: Float
)
