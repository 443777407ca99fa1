/*
 * Implementers draw into a Compose DrawScope, told whether in preview.
 */
package com.galravo.mindnode.sketchable.model

import androidx.compose.ui.graphics.drawscope.DrawScope

interface Sketchable {
    fun DrawScope.draw(inPreview: Boolean)
}
