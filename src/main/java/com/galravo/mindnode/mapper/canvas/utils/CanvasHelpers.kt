/*
 * Low-level canvas helpers for the mapper. They draw and measure plain text with Android Paint,
 * draw a selection outline around a node and draw the checkmark bitmap. The text helpers choose
 * the typeface the same way from the bold and italic flags.
 */
package com.galravo.mindnode.mapper.canvas.utils

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb

import com.galravo.mindnode.mapper.canvas.CanvasMapperScope
import com.galravo.mindnode.utils.logIt

/**
 * Draws through the native Android canvas, where y is the text baseline and not the top edge.
 */
internal fun Canvas.drawText(
    text: String,
    size: Float,
    color: Color,
    isBold: Boolean,
    isItalic: Boolean,
    x: Float,
    y: Float
) {
    // A new Paint is built on each call.
    val paint = Paint().apply {
        this.color = color.toArgb()
        textSize = size
        // Both flags give bold italic, one flag gives that style alone, and neither gives the
        // default typeface.
        typeface = if (isBold && isItalic) {
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
        } else if (isBold) {
            Typeface.DEFAULT_BOLD
        } else if (isItalic) {
            Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
        } else {
            Typeface.DEFAULT
        }
    }
    this.nativeCanvas.drawText(text, x, y, paint)
}

/**
 * Measures with the same typeface rules as drawText, so sizes match what drawText renders.
 */
internal fun measureText(
    text: String,
    textSize: Float,
    isBold: Boolean,
    isItalic: Boolean
): Size {
    val bounds = Rect()
    val paint = Paint().apply {
        this.textSize = textSize
        typeface = if (isBold && isItalic) {
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
        } else if (isBold) {
            Typeface.DEFAULT_BOLD
        } else if (isItalic) {
            Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
        } else {
            Typeface.DEFAULT
        }
    }
    // getTextBounds returns the tight bounds of the drawn glyphs, so the size can differ from the
    // advance width. Empty text gives an empty rect.
    paint.getTextBounds(text, 0, text.length, bounds)
    return Size(bounds.width().toFloat(), bounds.height().toFloat())
}

internal fun CanvasMapperScope.drawSelectionRect(
    position: androidx.compose.ui.geometry.Rect,
    cornerRadius: Float,
) {
    // The rectangle grows by one stroke width on every side, so the outline sits outside the
    // node's own shape.
    canvas.drawRoundRect(
        left = position.left - selectionRectPaint.strokeWidth,
        top = position.top - selectionRectPaint.strokeWidth,
        right = position.right + selectionRectPaint.strokeWidth,
        bottom = position.bottom + selectionRectPaint.strokeWidth,
        radiusX = cornerRadius,
        radiusY = cornerRadius,
        paint = selectionRectPaint
    )
}

internal fun CanvasMapperScope.drawCheckmark(x: Float, y: Float) {
    // When no checkmark bitmap is set, nothing is drawn and an error is logged.
    if (renderOptions.checkmarkBitmap != null) {
        this.canvas.drawImage(
            image = this.renderOptions.checkmarkBitmap!!,
            topLeftOffset = Offset(x, y),
            paint = this.checkmarkPaint
        )
    } else {
        Throwable("couldn't draw checkmark bitmap because its null").logIt()
    }
}
