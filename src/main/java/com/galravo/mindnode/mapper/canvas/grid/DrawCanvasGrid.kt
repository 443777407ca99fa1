/*
 * Defines a drawCanvasGrid extension on the Compose Canvas that takes no parameters and returns
 * nothing.
 */
package com.galravo.mindnode.mapper.canvas.grid

import androidx.compose.ui.graphics.Canvas

fun Canvas.drawCanvasGrid(){
}
