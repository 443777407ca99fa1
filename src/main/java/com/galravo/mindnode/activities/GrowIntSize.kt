/*
 * Enlarges an IntSize by 300 in both width and height, so 1080 by 1920 becomes 1380 by 2220.
 */
package com.galravo.mindnode.activities

import androidx.compose.ui.unit.IntSize

internal object GrowIntSize : (IntSize) -> IntSize {
    private const val sizeIncrease = 300
    override fun invoke(intSize: IntSize): IntSize {
        return IntSize(
            width = intSize.width + sizeIncrease,
            height = intSize.height + sizeIncrease
        )
    }
}
