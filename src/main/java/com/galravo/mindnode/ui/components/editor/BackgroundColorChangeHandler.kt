/*
 * Color-picker callback that converts each picked HSV color and stores it as the editor's
 * background.
 */
package com.galravo.mindnode.ui.components.editor

import com.godaddy.android.colorpicker.HsvColor

internal class BackgroundColorChangeHandler(
    private val screenState: EditorViewModel,
) : (HsvColor) -> Unit {
    override fun invoke(hsvColor: HsvColor) {
        screenState.background = hsvColor.toColor()
    }
}
