/*
 * Gives drawing code the current DrawScope, measurers, render options and two per-colour paint
 * caches. Default members derive the canvas, colour scheme and default node options from these on
 * each access. They also build fill and stroke paints on demand.
 */
package com.galravo.mindnode.mapper.canvas

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions

/**
 * Scope used to draw the [CanvasMapper] graph
 */
interface CanvasMapperScope {

    val scope: DrawScope

    val checkmarkPaint: Paint

    val state: CanvasMapper

    val nodeMeasurer: NodeMeasurer

    val nodeBackgroundPaintMap: MutableMap<Color, Paint>

    val connectionPaintMap: MutableMap<Color, Paint>

    val selectionRectPaint: Paint

    val textMeasurer: TextMeasurer

    val renderOptions: MapperRenderOptions

    /**
     * Read from the draw context on each access, so it refers to the canvas of the draw pass in
     * progress.
     */
    val canvas: Canvas get() = scope.drawContext.canvas

    val colors: ColorScheme get() = renderOptions.colors

    val defaults: NodeOptions get() = renderOptions.defaultNodeOptions

    /**
     * On the first call for a colour this creates a fill Paint and stores it. Later calls return
     * that same instance, so changing it affects every node drawn in that colour.
     */
    fun backgroundPaintOf(color: Color): Paint {
        var paint = nodeBackgroundPaintMap[color]
        if (paint == null) {
            paint = Paint()
            paint.style = PaintingStyle.Fill
            paint.color = color
            nodeBackgroundPaintMap[color] = paint
        }
        return paint
    }

    /**
     * Returns the paint from connectionPaintMap if one exists. Otherwise it builds a stroke paint
     * whose width is renderOptions.connectionWidth.
     */
    fun connectionPaintOf(color: Color): Paint {
        var paint = connectionPaintMap[color]
        if (paint == null) {
            paint = Paint()
            paint.color = color
            paint.style = PaintingStyle.Stroke
            paint.strokeWidth = renderOptions.connectionWidth
        }
        return paint
    }
}
