/*
 * Restores the editor background to the defaultBg color fixed at construction, replacing any color
 * set by BackgroundColorChangeHandler.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.ui.graphics.Color

internal class ResetBackgroundAction(
    private val screenState: EditorViewModel,
    private val defaultBg: Color,
) : () -> Unit {
    override fun invoke() {
        screenState.background = defaultBg
    }
}
