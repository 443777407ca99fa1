/*
 * Places a bitmap on a sketch canvas by drawing the whole source image scaled into a destination
 * rectangle. The rectangle's size and offset are Compose state, so changes made through the
 * Movable and Resizable properties or through applyOffset lead to a redraw. The nested Saved
 * record keeps the file path and the rectangle for serialization. toSerializableLayer and
 * Saved.toLayer each add a caller-supplied offset, and Saved reloads the pixels from the path.
 */
package com.galravo.mindnode.sketchable.layers

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.model.Movable
import com.galravo.mindnode.sketchable.model.Resizable
import com.galravo.mindnode.sketchable.model.SerializableLayer
import com.galravo.mindnode.sketchable.model.SketchableBounds
import com.galravo.mindnode.sketchable.model.SketchableLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * By default the image sits at the origin at its natural pixel size, so a 640x480 bitmap gets a
 * dstSize of 640x480.
 */
class ImageLayer(
        val imageBitmap: ImageBitmap,
        val path: String,
        name: String = "Image Layer",
        dstSize: IntSize = IntSize(imageBitmap.width, imageBitmap.height),
        dstOffset: IntOffset = IntOffset.Zero
) : SketchableLayer, Movable, Resizable {

    override var isLocked: Boolean = false
    override var name: String = name
    override var isVisible: Boolean by mutableStateOf(true)

    /**
     * The source rectangle always covers the whole bitmap, so resizing only scales the image and
     * never crops it.
     */
    private val srcSize = IntSize(imageBitmap.width, imageBitmap.height)
    private val srcOffset = IntOffset.Zero
    /**
     * Backed by mutableStateOf, so writes from the setters below or from applyOffset are observed
     * by Compose.
     */
    private var dstSize by mutableStateOf(dstSize)
    private var dstOffset by mutableStateOf(dstOffset)

    @Composable
    override fun icon(): Painter {
        return painterResource(R.drawable.image)
    }

    /**
     * The offset changes only the saved position, not this layer, and fractions are truncated: a
     * dstOffset.x of 10 plus an offset.x of 2.7 saves a dstX of 12.
     */
    override fun toSerializableLayer(offset: Offset): Saved {
        return Saved(
                path = path,
                name = name,
                dstWidth = dstSize.width,
                dstHeight = dstSize.height,
                dstX = (dstOffset.x + offset.x).toInt(),
                dstY = (dstOffset.y + offset.y).toInt()
        )
    }

    /**
     * toInt truncates toward zero, so an offset of 0.4 leaves a position of 10 unchanged, while
     * -0.4 moves it to 9.
     */
    override fun applyOffset(offset: Offset) {
        dstOffset = IntOffset(
                (dstOffset.x + offset.x).toInt(),
                (dstOffset.y + offset.y).toInt()
        )
    }

    /**
     * Draws straight onto the canvas, stretching the full source rectangle to fill dstSize at
     * dstOffset with the shared paint.
     */
    override fun DrawScope.draw(inPreview: Boolean) {
        drawContext.canvas.drawImageRect(
                image = imageBitmap,
                srcOffset = srcOffset,
                srcSize = srcSize,
                dstOffset = dstOffset,
                dstSize = dstSize,
                paint = paint
        )
    }

    /**
     * Setting the width keeps the current height, so the aspect ratio isn't preserved.
     */
    override var width: Int
        get() = dstSize.width
        set(value) {
            dstSize = IntSize(value, dstSize.height)
        }

    override var height: Int
        get() = dstSize.height
        set(value) {
            dstSize = IntSize(dstSize.width, value)
        }

    /**
     * Positions are stored as whole pixels, so setting x to 3.9 reads back as 3.0.
     */
    override var x: Float
        get() = dstOffset.x.toFloat()
        set(value) {
            dstOffset = IntOffset(value.toInt(), dstOffset.y)
        }

    override var y: Float
        get() = dstOffset.y.toFloat()
        set(value) {
            dstOffset = IntOffset(dstOffset.x, value.toInt())
        }

    @Serializable
    @SerialName("ImageLayer")
    data class Saved(
            val path: String,
            val name: String,
            val dstWidth: Int,
            val dstHeight: Int,
            val dstX: Int,
            val dstY: Int
    ) : SerializableLayer {

        /**
         * Decodes the file again on every access; check throws IllegalStateException when the path
         * is empty.
         */
        private val imageBitmap: ImageBitmap
            get() {
                check(path.isNotEmpty()) { "saved path cannot be empty" }
                return BitmapFactory.decodeFile(path).asImageBitmap()
            }

        /**
         * Rebuilds a live layer at the saved size, with the load offset added and truncated the
         * same way as in toSerializableLayer.
         */
        override fun toLayer(offset: Offset): ImageLayer {
            return ImageLayer(
                    imageBitmap = imageBitmap,
                    path = path,
                    name = name,
                    dstSize = IntSize(dstWidth, dstHeight),
                    dstOffset = IntOffset(
                            (dstX + offset.x).toInt(),
                            (dstY + offset.y).toInt()
                    )
            )
        }

        /**
         * Only widens the bounds to include this rectangle and never shrinks them; a dstX of 5
         * with a dstWidth of 100 makes right at least 105.
         */
        override fun updateBounds(bounds: SketchableBounds) {
            bounds.left = min(dstX.toFloat(), bounds.left)
            bounds.top = min(dstY.toFloat(), bounds.top)
            bounds.right = max(dstX.toFloat() + dstWidth, bounds.right)
            bounds.bottom = max(dstY.toFloat() + dstHeight, bounds.bottom)
        }

    }

    companion object {
        /**
         * One Paint is shared by every ImageLayer instance, so changing it affects all image
         * layers.
         */
        val paint = Paint()
    }

}
