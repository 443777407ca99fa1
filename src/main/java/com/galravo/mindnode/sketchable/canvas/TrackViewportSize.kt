package com.galravo.mindnode.sketchable.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.galravo.mindnode.sketchable.model.SketchableDrawing

/**
 * Should Only Be Called By Drawing Implementation
 */
fun DrawScope.trackViewportSize(state: SketchableDrawing) {
    // A 0 by 0 viewport means nothing has been recorded yet, so the first size is stored without
    // shifting content.
    if (state.viewportWidth == 0f && state.viewportHeight == 0f) {
        state.updateViewportSize(size.width, size.height)
    } else {
        // The shift and resize happen when the width or the height differs.
        if (state.viewportWidth != size.width || state.viewportHeight != size.height) {
            // Half the growth in each axis keeps content centred, e.g. width 100 to 300 shifts x
            // by 100.
            val xOffset = (size.width - state.viewportWidth) / 2f
            val yOffset = (size.height - state.viewportHeight) / 2f
            state.offsetBy(Offset(xOffset, yOffset))
            state.updateViewportSize(size.width, size.height)
        }
    }
}
