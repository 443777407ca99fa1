/*
 * Slider callback that only stores the value in paddingState and does not touch the render options
 * itself.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.runtime.MutableState

internal class PaddingSliderHandler(
    private val paddingState: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        paddingState.value = value
    }
}
