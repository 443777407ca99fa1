/*
 * Models a text element of a drawing both as a live, editable layer and as its saved form. The
 * live layer keeps x, y and textSize in Compose state and gets width and height by measuring the
 * text on each read. toSerializableLayer and Saved.toLayer convert between the two forms, each
 * adding an offset. Saved.updateBounds grows a shared bounding box to take in the text.
 */
package com.galravo.mindnode.sketchable.layers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.model.Movable
import com.galravo.mindnode.sketchable.model.Resizable
import com.galravo.mindnode.sketchable.model.SerializableLayer
import com.galravo.mindnode.sketchable.model.SketchableBounds
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.serializer.ColorSerializer
import com.galravo.mindnode.sketchable.utils.drawText
import com.galravo.mindnode.sketchable.utils.measureText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * A line of [text] whose top-left corner is at [x], [y]; resizing it scales the [textSize].
 */
class TextLayer(
    val text: String,
    override var name: String = text,
    textSize: Float = 64f,
    override val color: Color = Color.Black,
    x: Float = 0f,
    y: Float = 0f
) : SketchableLayer, Movable, Resizable {

    /**
     * A plain field, unlike isVisible, so changing it alone does not recompose.
     */
    override var isLocked: Boolean = false
    override var isVisible: Boolean by mutableStateOf(true)

    /**
     * Backed by Compose state, so moving or resizing the layer triggers a redraw.
     */
    var textSize by mutableStateOf(textSize)
    override var x by mutableStateOf(x)
    override var y by mutableStateOf(y)

    /**
     * Regular weight and style, matching the draw call.
     */
    private val size get() = measureText(text, textSize, isBold = false, isItalic = false)

    override var width: Int
        get() = size.width.toInt()
        set(value) {
            // Scales the size by new width over current width: at textSize 64 and width 200,
            // setting 100 gives 32.
            textSize = textSize * value / width
        }

    override var height: Int
        get() = size.height.toInt()
        set(value) {
            // Height scales the size the same way; the width then changes with it, since both are
            // measured from textSize.
            textSize = textSize * value / height
        }

    @Composable
    override fun icon(): Painter {
        return painterResource(R.drawable.text_node)
    }

    override fun DrawScope.draw(inPreview: Boolean) {
        // drawText takes the baseline, which lies one text height below the top edge.
        drawContext.canvas.drawText(text, textSize, color, isBold = false, isItalic = false, x = x, y = y + height)
    }

    override fun toSerializableLayer(offset: Offset): Saved {
        // The offset is added into the saved coordinates. Saved.toLayer adds its own, so passing
        // the opposite offset there restores the position.
        return Saved(text, name, textSize, color, x + offset.x, y + offset.y)
    }

    override fun applyOffset(offset: Offset) {
        x += offset.x
        y += offset.y
    }

    @Serializable
    @SerialName("TextLayer")
    class Saved(
        val text: String,
        val name: String,
        val textSize: Float,
        @Serializable(with = ColorSerializer::class) val color: Color,
        val x: Float,
        val y: Float
    ) : SerializableLayer {

        override fun toLayer(offset: Offset): TextLayer {
            return TextLayer(text, name, textSize, color, x + offset.x, y + offset.y)
        }

        override fun updateBounds(bounds: SketchableBounds) {
            // Measured the way the live layer measures, so the saved box matches the drawn text.
            val size = measureText(text, textSize, isBold = false, isItalic = false)
            // Each edge only moves outward, so calls for several layers leave one box around all
            // of them.
            bounds.left = min(x, bounds.left)
            bounds.top = min(y, bounds.top)
            bounds.right = max(x + size.width, bounds.right)
            bounds.bottom = max(y + size.height, bounds.bottom)
        }

    }

}
