/*
 * Provides small drawing helpers for a Compose sketching surface: a padded dialog wrapper,
 * bold/italic text drawing and measuring through Android Paint, color-to-hex conversion,
 * aspect-ratio scaling of integer sizes, an undoable layer add, and triangle and regular-polygon
 * path builders. The helpers are independent of one another; only addLayerWithUndo changes caller
 * state, by mutating the sketch's layers and registering an undo entry.
 */
package com.galravo.mindnode.sketchable.utils

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.model.UndoRedoAction

import kotlin.math.cos
import kotlin.math.sin
import kotlin.text.toString

/**
 * Built once and shared by every dialog; turning off the platform default width lets the dialog
 * size itself to its content.
 */
private val dialogProperties = DialogProperties(usePlatformDefaultWidth = false)

@Composable
fun DialogBox(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = dialogProperties
    ) {
        // The caller's modifier is chained after the padding and background, so it acts inside the
        // 24dp margin rather than replacing it.
        Box(
            modifier = Modifier
                .padding(24.dp)
                .background(
                    color = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
                    shape = MaterialTheme.shapes.medium
                ).then(modifier),
            content = content
        )
    }
}

fun Canvas.drawText(
    text: String,
    size: Float,
    color: Color,
    isBold: Boolean,
    isItalic: Boolean,
    x: Float,
    y: Float
) {
    // A fresh Paint is built on each call; when both flags are set, the first branch gives
    // BOLD_ITALIC.
    val paint = Paint()
    paint.color = color.toArgb()
    paint.textSize = size
    val style = when {
        isBold && isItalic -> Typeface.BOLD_ITALIC
        isBold -> Typeface.BOLD
        isItalic -> Typeface.ITALIC
        else -> Typeface.NORMAL
    }
    paint.typeface = Typeface.create(Typeface.DEFAULT, style)
    // The Android canvas treats y as the text baseline, not the top edge.
    nativeCanvas.drawText(text, x, y, paint)
}

fun measureText(
    text: String, textSize: Float, isBold: Boolean, isItalic: Boolean
): Size {
    val bounds = Rect()
    val paint = Paint()
    paint.textSize = textSize
    // The typeface is chosen by the same flag rules as in drawText, so the measured size matches
    // the drawn text.
    paint.typeface = when {
        isBold && isItalic -> Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
        isBold -> Typeface.DEFAULT_BOLD
        isItalic -> Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
        else -> Typeface.DEFAULT
    }

    // These are the tight bounds of the glyphs' ink, not the advance width or the full line
    // height.
    paint.getTextBounds(text, 0, text.length, bounds)

    return Size(
        width = bounds.width().toFloat(),
        height = bounds.height().toFloat()
    )
}

// The upper 32 bits of the packed color value hold the ARGB integer
fun Color.toHex(): String {
    // toString(16) does not pad, so a low alpha loses its leading zeros; opaque red gives
    // "#ffff0000".
    return "#" + (value shr 32).toUInt().toString(16)
}

/**
 * Integer math multiplies before dividing: a 400x300 size scaled to width 200 gives 300*200/400 =
 * 150; a zero width throws ArithmeticException.
 */
fun IntSize.getAspectRatioHeight(newWidth: Int = width): Int {
    return height * newWidth / width
}

fun IntSize.getAspectRatioWidth(newHeight: Int = height): Int {
    return width * newHeight / height
}

/**
 * The layer is added at once; the recorded action removes it and its opposite adds it back.
 */
fun SketchableState.addLayerWithUndo(layer: SketchableLayer){
    layers.add(layer)
    addUndoRedoAction(object : UndoRedoAction {
        override fun action() {
            layers.remove(layer)
        }
        override fun opposite() {
            layers.add(layer)
        }
    })
}

fun trianglePath(
    x: Float,
    y: Float,
    width: Float,
    height: Float
) = Path().apply {
    // Apex at the top centre, base along y + height.
    moveTo(x + (width / 2f), y)
    lineTo(x + width, y + height)
    lineTo(x, y + height)
    close()
}

/**
 * Vertices lie on a circle around (startX, startY) starting at angle 0; with sides 4 and radius 10
 * around (0,0), the path visits (10,0), (0,10), (-10,0), (0,-10).
 */
fun Path.drawPolygon(sides: Int, radius: Float, startX: Float, startY: Float) {
    val angle = 2.0 * Math.PI / sides
    moveTo(
        startX + (radius * cos(0.0)).toFloat(),
        startY + (radius * sin(0.0)).toFloat()
    )
    for (i in 1 until sides) {
        lineTo(
            startX + (radius * cos(angle * i)).toFloat(),
            startY + (radius * sin(angle * i)).toFloat()
        )
    }
    close()
}
