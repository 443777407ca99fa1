/*
 * Invoking this action sets the editor view model's isPaintMode flag to false.
 */
package com.galravo.mindnode.activities

import com.galravo.mindnode.ui.components.editor.EditorViewModel

private class ClearPaintMode(private val model: EditorViewModel) : () -> Unit {
    override fun invoke() {
        model.isPaintMode = false
    }
}
