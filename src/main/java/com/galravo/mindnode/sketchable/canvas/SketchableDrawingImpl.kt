/*
 * Holds a drawing as a list of layers, built directly or from a JSON string whose entries become
 * layers. Entries that throw while converting are logged and dropped. drawInto draws the visible
 * layers into any DrawScope, first passing the scope size to trackViewportSize, which shifts the
 * layers when that size changes. getBitmap renders the same layers into an offscreen ImageBitmap
 * and caches it, keyed on the scale alone.
 */
package com.galravo.mindnode.sketchable.canvas

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.galravo.mindnode.sketchable.model.SketchableBounds
import com.galravo.mindnode.sketchable.model.SketchableDrawing
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.utils.logIt

class SketchableDrawingImpl(override val layers: List<SketchableLayer>) : SketchableDrawing {

    private var imageBitmap: ImageBitmap? = null

    constructor(json: String) : this(
        layers = SketchableSerializer.deserialize(json).mapNotNull {
            // If an entry fails to convert, this returns null and mapNotNull leaves it out, so one
            // bad entry never fails the whole drawing.
            try {
                it.toLayer(Offset.Zero)
            } catch (ex: Exception) {
                ex.logIt()
                null
            }
        }
    )

    /**
     * This is Compose state, so readers see updates. A value of zero for both width and height
     * means no size is recorded yet, and trackViewportSize then stores the size without shifting.
     */
    private val viewportWidthState = mutableStateOf(0f)
    override val viewportWidth: Float get() = viewportWidthState.value
    private fun setViewportWidth(value: Float) {
        viewportWidthState.value = value
    }

    private val viewportHeightState = mutableStateOf(0f)
    override val viewportHeight: Float get() = viewportHeightState.value
    private fun setViewportHeight(value: Float) {
        viewportHeightState.value = value
    }

    /**
     * Drawing Viewport is mostly decided by drawscope
     * This function is only called if this drawing is contained inside DrawScope
     */
    override fun updateViewportSize(width: Float, height: Float) {
        this.setViewportWidth(width)
        this.setViewportHeight(height)
    }

    private fun createBitmap(
        bounds: SketchableBounds,
        density: Density,
        transform: (DrawScope) -> DrawScope = { it },
        bitmapScale: Float = scale
    ): ImageBitmap {
        // A margin of 100 is added to each side length before scaling: bounds 0..200 by 0..100 at
        // scale 2 give 600 by 400.
        val size = Size((bounds.right - bounds.left + 100f) * bitmapScale, (bounds.bottom - bounds.top + 100f) * bitmapScale)
        // toInt truncates any fractional pixel size.
        return ImageBitmap(size.width.toInt(), size.height.toInt()).also { image ->
            val canvas = Canvas(image)
            CanvasDrawScope().draw(
                density = density,
                layoutDirection = LayoutDirection.Ltr,
                canvas = canvas,
                size = size,
                block = { drawInto(transform(this), trackViewport = false) }
            )
        }
    }

    /**
     * This is the default bitmapScale and the key of the bitmap cache, and getBitmap updates it.
     */
    private var scale: Float = 1f

    // Memoization has been put in place
    fun getBitmap(
        bounds: SketchableBounds,
        density: Density,
        transform: (DrawScope) -> DrawScope = { it },
        bitmapScale: Float = scale
    ): ImageBitmap {
        // The first call always renders because no bitmap is stored yet. Later calls reuse the
        // stored bitmap while the requested scale equals the last one.
        if (scale == bitmapScale && imageBitmap != null) {
            return imageBitmap!!
        }
        scale = bitmapScale
        val bitmap = createBitmap(bounds, density, transform, bitmapScale)
        imageBitmap = bitmap
        return bitmap
    }

    fun drawInto(drawScope: DrawScope, trackViewport: Boolean = true) = with(drawScope) {
        // Viewport tracking runs on every draw, before any layer is drawn, so layers are already
        // shifted for the current size. A bitmap of the drawing is no viewport, so it tracks none.
        if (trackViewport) trackViewportSize(this@SketchableDrawingImpl)
        layers.forEach { layer ->
            if (layer.isVisible) {
                with(layer) {
                    draw(true)
                }
            }
        }
    }

}
