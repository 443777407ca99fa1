/*
 * ColoredPath keeps a list of move, line and quadratic operations together with a Compose Path
 * replayed from them and a stroke Paint, and draws that Path on a DrawScope canvas. The drawing
 * calls append to the list and the Path together. Edits that offset, remove or insert operations
 * change the list, rebuild the Path from it and bump an invalidation counter that draw reads, so
 * the layer redraws. Saved is the serializable form: toSerializableLayer offsets cloned
 * operations, and toLayer offsets the stored list in place and wraps it in a new ColoredPath.
 * svgString writes the list out as one SVG path element.
 */
package com.galravo.mindnode.sketchable.layers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.model.LineToOp
import com.galravo.mindnode.sketchable.model.MoveToOp
import com.galravo.mindnode.sketchable.model.PathOperation
import com.galravo.mindnode.sketchable.model.QuadToOp
import com.galravo.mindnode.sketchable.model.SerializableLayer
import com.galravo.mindnode.sketchable.model.SketchableBounds
import com.galravo.mindnode.sketchable.model.SketchableExportableLayer
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.serializer.ColorSerializer
import com.galravo.mindnode.sketchable.utils.toHex
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * Each path represents something drawn on the canvas with a given [color] and [strokeWidth]
 */
class ColoredPath(
    private val pathOperations: MutableList<PathOperation> = mutableListOf(),
    color: Color,
    strokeWidth: Float,
    override var name: String = "Colored Path"
) : SketchableLayer, SketchableExportableLayer {

    override var isLocked: Boolean = false
    /**
     * Visibility is Compose state, so changing it makes readers recompose, while isLocked is a
     * plain field.
     */
    override var isVisible: Boolean by mutableStateOf(true)

    @Composable
    override fun icon(): Painter {
        return painterResource(R.drawable.sine_wave)
    }

    /**
     * Each operation is cloned before offsetting, so the saved copy moves and this layer does not:
     * with offset (10, 0), a MoveToOp at x = 5 is saved at 15 and stays 5 here.
     */
    override fun toSerializableLayer(offset: Offset): Saved {
        return Saved(
            operations = operations
                .mapTo(mutableListOf()) { it.clone() }
                .apply { offsetPathOperations(this, offset) },
            strokeWidth = strokeWidth,
            color = color,
            name = name
        )
    }

    /**
     * Moves every operation in place, then replays the list into the Path and bumps the counter; a
     * zero offset returns before any rebuild.
     */
    override fun applyOffset(offset: Offset) {
        if (offset.x == 0f && offset.y == 0f) return
        offsetPathOperations(pathOperations, offset)
        rebuildPath()
    }

    companion object {

        /**
         * Mutates the given operation objects; for a quadratic both the control point and the end
         * point shift, and other operation types are left untouched.
         */
        private fun offsetPathOperations(operations: List<PathOperation>, offset: Offset) {
            if (offset.x == 0f && offset.y == 0f) return
            operations.forEach {
                when (it) {
                    is MoveToOp -> {
                        it.x += offset.x
                        it.y += offset.y
                    }

                    is LineToOp -> {
                        it.x += offset.x
                        it.y += offset.y
                    }

                    is QuadToOp -> {
                        it.x1 += offset.x
                        it.x2 += offset.x
                        it.y1 += offset.y
                        it.y2 += offset.y
                    }
                }
            }
        }

        /**
         * Bounds only grow: with left = 0, x = 3 and a padding of 2, left stays min(1, 0) = 0.
         */
        private fun SketchableBounds.update(strokeWidth: Float, x: Float, y: Float) {
            this.left = min(x - strokeWidth, this.left)
            this.top = min(y - strokeWidth, this.top)
            this.right = max(x + strokeWidth, this.right)
            this.bottom = max(y + strokeWidth, this.bottom)
        }

        /**
         * Only LineToOp end points and QuadToOp end points widen the bounds, padded by half the
         * stroke; MoveToOp points and quad control points are skipped. With stroke width 8, the
         * point (50, 20) covers 46..54 by 16..24.
         */
        private fun SketchableBounds.updateBounds(operations: List<PathOperation>, strokeWidth: Float) {

            val strokeHalfWidth = (strokeWidth / 2f)

            operations.forEach {
                when (it) {
                    is LineToOp -> {
                        update(strokeHalfWidth, it.x, it.y)
                    }

                    is QuadToOp -> {
                        update(strokeHalfWidth, it.x2, it.y2)
                    }

                    else -> Unit
                }
            }
        }

    }

    @Serializable
    @SerialName("ColoredPath")
    class Saved(
        val operations: MutableList<PathOperation>,
        val strokeWidth: Float,
        @Serializable(with = ColorSerializer::class) val color: Color,
        val name: String
    ) : SerializableLayer {

        /**
         * The stored list itself is offset and handed to the new layer, so the layer takes over
         * this Saved's list and operation objects rather than copies.
         */
        override fun toLayer(offset: Offset): ColoredPath {
            return ColoredPath(
                pathOperations = operations.also { offsetPathOperations(it, offset) },
                color = color,
                strokeWidth = strokeWidth,
                name = name
            )
        }

        override fun updateBounds(bounds: SketchableBounds) {
            bounds.updateBounds(operations, strokeWidth)
        }

    }

    // region Properties

    private var invalidations by mutableStateOf(0L)

    /**
     * The paint is the single store of colour and stroke width, which the color and strokeWidth
     * getters read back; round joins and caps soften segment corners and ends.
     */
    private val paint: Paint = Paint()
        .apply {
            this.color = color
            style = PaintingStyle.Stroke
            strokeJoin = StrokeJoin.Round
            strokeCap = StrokeCap.Round
            this.strokeWidth = strokeWidth
        }

    override val color: Color
        get() = paint.color
    val strokeWidth: Float get() = paint.strokeWidth

    /**
     * Exposes the same backing list as read-only, not a copy, so it reflects later edits.
     */
    val operations: List<PathOperation>
        get() = pathOperations

    /**
     * Built once at construction by replaying any operations passed in, such as those handed over
     * by Saved.toLayer.
     */
    private val path: Path = Path()
        .also {
            if (pathOperations.isNotEmpty()) {
                applyPathOperations(pathOperations, it)
            }
        }

    fun clear() {
        pathOperations.clear()
        path.reset()
    }

    /**
     * Each drawing call updates both the Path and the list; the list is what rebuilds, saving,
     * erasing and SVG export use.
     */
    fun moveTo(x: Float, y: Float) {
        path.moveTo(x, y)
        pathOperations.add(MoveToOp(x, y))
    }

    fun lineTo(x: Float, y: Float) {
        path.lineTo(x, y)
        pathOperations.add(LineToOp(x, y))
    }

    fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        path.quadraticBezierTo(x1, y1, x2, y2)
        pathOperations.add(QuadToOp(x1, y1, x2, y2))
    }

    override fun DrawScope.draw(inPreview: Boolean) {
        // reading the state makes drawing run again whenever this layer is invalidated
        invalidations
        drawContext.canvas.drawPath(path, paint)
    }

    /**
     * Any operation type other than the three handled throws an IllegalStateException.
     */
    private fun applyPathOperations(operations: List<PathOperation>, path: Path) {
        operations.forEach {
            when (it) {
                is MoveToOp -> path.moveTo(it.x, it.y)
                is LineToOp -> path.lineTo(it.x, it.y)
                is QuadToOp -> path.quadraticBezierTo(it.x1, it.y1, it.x2, it.y2)
                else -> error("Unknown Path Operation")
            }
        }
    }

    /**
     * removes the operations of the last path, back to its last move operation
     */
    fun removeLastPathOperations(): IndexedValue<List<PathOperation>>? {
        if (pathOperations.isEmpty()) {
            return null
        }
        val operations = mutableListOf<PathOperation>()
        // Walking backwards stops at the nearest MoveToOp: with [M0, L1, M2, L3, L4] it removes
        // indexes 4, 3 and 2, returns index 2 with [M2, L3, L4], and leaves [M0, L1].
        var startIndex = max(pathOperations.size - 1, 0)
        for (i in pathOperations.size - 1 downTo 0) {
            val op = pathOperations[i]
            pathOperations.removeAt(i)
            // Inserting at the front keeps the removed operations in their drawing order.
            operations.add(0, op)
            when (op) {
                is MoveToOp -> {
                    startIndex = i
                    break
                }
                else -> {}
            }
        }
        if (operations.isEmpty()) return null
        rebuildPath()
        return IndexedValue(
            index = startIndex,
            value = operations
        )
    }

    /**
     * removes pathOperations from list [toRemove]
     */
    fun removePathOperations(toRemove: List<PathOperation>) {
        pathOperations.removeAll(toRemove)
        rebuildPath()
    }

    /**
     * adds pathOperations from list [operations]
     */
    fun addPathOperations(atIndex: Int, operations: List<PathOperation>) {
        // Passing back the index and list returned by a removal reinserts the operations where
        // they were, then rebuilds.
        pathOperations.addAll(atIndex, operations)
        rebuildPath()
    }

    /**
     * Removes the first path that is intersected by the [point]
     * returns the path index along with the operations
     */
    fun removePathsIntersecting(
        point: Offset,
        radius: Float
    ): IndexedValue<List<PathOperation>>? {

        // Scans from the end, so the most recently drawn sub-path that touches the eraser is
        // removed, not the earliest.
        if (pathOperations.isEmpty()) {
            return null
        }

        val actualPath = Path()

        var indexIntersected = pathOperations.size - 1

        val operations = mutableListOf<PathOperation>()

        // A rounded rectangle whose corner radii equal half its side is a circle of the given
        // radius centred on the point.
        val eraserCircle = Path().apply {
            moveTo(x = point.x, y = point.y)
            addRoundRect(
                RoundRect(
                    left = point.x - radius,
                    top = point.y - radius,
                    right = point.x + radius,
                    bottom = point.y + radius,
                    radiusX = radius,
                    radiusY = radius
                )
            )
        }

        // Reused for every check to hold the intersection result, avoiding a new Path per
        // sub-path.
        val tempPath = Path()

        for (index in pathOperations.size - 1 downTo 0) {
            val op = pathOperations[index]
            when (op) {
                is MoveToOp -> {
                    // A MoveToOp closes the collected sub-path, which is replayed into its own
                    // Path and tested on its own.
                    operations.add(0, op)
                    actualPath.reset()
                    applyPathOperations(operations, actualPath)
                    if (eraserCircle.isIntersecting(
                            tempPath = tempPath,
                            actualPath = actualPath
                        )
                    ) {
                        removePathOperations(operations)
                        // The MoveToOp index is where addPathOperations must reinsert the
                        // operations to undo the erase.
                        indexIntersected = index
                        break
                    }
                    // No hit, so the collected sub-path is dropped before the scan continues with
                    // earlier operations.
                    operations.clear()
                }

                is LineToOp -> {
                    operations.add(0, op)
                }

                is QuadToOp -> {
                    operations.add(0, op)
                }

                else -> error("Unknown Path Operation")
            }
        }

        // Returns null when no sub-path was hit.
        return if (operations.isEmpty()) null
        else IndexedValue(
            index = indexIntersected,
            value = operations
        )
    }

    /**
     * Uses an Intersect path operation between the eraser shape and the sub-path; a non-empty
     * result counts as a hit.
     */
    private fun Path.isIntersecting(tempPath: Path, actualPath: Path): Boolean {
        tempPath.reset()
        tempPath.op(this, actualPath, androidx.compose.ui.graphics.PathOperation.Intersect)
        return !tempPath.isEmpty
    }

    /**
     * Resets the Path before replaying the whole list, then bumps the counter so draw runs again.
     */
    private fun rebuildPath() {
        path.reset()
        applyPathOperations(
            path = path,
            operations = pathOperations
        )
        ++invalidations
    }

    /**
     * Invalidates this line so that it can be redrawn in composition
     */
    fun invalidate() {
        ++invalidations
    }

    /**
     * Stroke width and coordinates are truncated by toInt, so 12.9 becomes 12. The colour keeps
     * the last six characters of toHex, and stroke-opacity is the alpha as a 0 to 1 value.
     */
    override fun svgString(): String {
        var svg = "<path fill='none' stroke-width='${
            paint.strokeWidth.toInt()
        }' stroke='#${
            paint.color.toHex().takeLast(6)
        }' stroke-opacity='${
            paint.color.alpha
        }' d='"
        pathOperations.forEach {
            // A failure while writing one operation is printed and skipped, so the rest still
            // export.
            runCatching {
                if (it is MoveToOp) {
                    svg += ("M ${it.x.toInt()} ${it.y.toInt()} ")
                } else if (it is LineToOp) {
                    svg += ("L ${it.x.toInt()} ${it.y.toInt()} ")
                } else if (it is QuadToOp) {
                    svg += ("Q ${it.x1.toInt()} ${it.y1.toInt()} ${it.x2.toInt()} ${it.y2.toInt()} ")
                }
            }.onFailure { it.printStackTrace() }
        }
        // Every command ends with a space, so the last one is trimmed; with no operations the last
        // character is the quote and d stays empty.
        if (svg[svg.length - 1] == ' ') {
            svg = svg.substring(0, svg.length - 1)
        }
        svg += "' />"
        return svg
    }
}
