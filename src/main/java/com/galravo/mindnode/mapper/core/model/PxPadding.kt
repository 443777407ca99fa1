package com.galravo.mindnode.mapper.core.model

/**
 * Four per-edge padding values as Floats, in top, end, bottom, start order.
 */
data class PxPadding(
    val top: Float,
    val end: Float,
    val bottom: Float,
    val start: Float
)
