/*
 * Robolectric tests of the drawing layer away from the editor. A SketchableState over a fresh
 * ZoomableState takes pointer input from a bare ComponentActivity filled by a Box with
 * drawingPointerInput. Other tests call the drawing, serializer and SVG export directly. JUnit
 * creates a new class instance for each test, so every test gets its own state, and settle() idles
 * the main looper afterwards.
 */
package com.galravo.mindnode.sketchable

import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.IntOffset
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.brushes.EraserBrush
import com.galravo.mindnode.sketchable.canvas.SketchableDrawingImpl
import com.galravo.mindnode.sketchable.canvas.drawingPointerInput
import com.galravo.mindnode.sketchable.importexport.exportToSvg
import com.galravo.mindnode.sketchable.layers.ColoredPath
import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.layers.TextLayer
import com.galravo.mindnode.sketchable.model.LineToOp
import com.galravo.mindnode.sketchable.model.MoveToOp
import com.galravo.mindnode.sketchable.model.QuadToOp
import com.galravo.mindnode.sketchable.model.SketchableBounds
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SketchableTest {

    /**
     * A plain compose rule, which runs effects on its default dispatcher.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val state = SketchableState(ZoomableState())

    // Drawing state changed outside a screen must settle, or a later compose test in this sandbox
    // gets stuck
    @After
    fun settle() = ShadowLooper.idleMainLooper()

    // A V-shaped stroke from (x, 20) down to (x + 40, 100) and back up to (x + 80, 20)
    private fun stroke(x: Float) = compose.onRoot().performTouchInput {
        // For x = 20 the points are (20, 20), (60, 100) and (100, 20).
        down(Offset(x, 20f)); moveTo(Offset(x + 40f, 100f)); moveTo(Offset(x + 80f, 20f)); up()
    }

    /**
     * setup() brings the activity to resumed. The drawing surface shares the state's own
     * ZoomableState.
     */
    private fun showDrawingSurface() = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
        Box(Modifier.fillMaxSize().drawingPointerInput(state.zoomableState, state, true, false))
    }

    @Test
    fun strokesFromPointerEventsAreDrawnErasedUndoneAndRedone() {
        showDrawingSurface()
        stroke(20f)
        val path = state.layers.single() as ColoredPath
        // The defaults are a yellow brush of width 8.
        assertEquals(listOf(Color.Yellow, 8f), listOf(path.color, path.strokeWidth))
        // The first operation is a MoveTo at the touch-down point, (20, 20).
        assertEquals(MoveToOp(20f, 20f), path.operations.first())
        val first = path.operations.toList()
        stroke(200f)
        val both = path.operations.toList()
        // The second stroke is appended to the same path, not to a new layer.
        assertEquals(listOf(path), state.layers)

        state.brush = EraserBrush()
        compose.onRoot().performTouchInput { down(Offset(55f, 50f)); moveTo(Offset(60f, 55f)); up() }
        val second = both.drop(first.size)
        // The erase removes the first stroke's operations and keeps the second's, so a stroke is
        // erased from its MoveTo onwards as a whole.
        assertEquals(second, path.operations)

        // The history holds three steps: the first stroke, the second stroke and the erase. After
        // undo, redo and two undos, only the first stroke remains.
        state.undo()
        assertEquals(both, path.operations)
        state.redo()
        assertEquals(second, path.operations)
        state.undo()
        state.undo()
        assertEquals(first, path.operations)
        state.redo()
        assertEquals(both, path.operations)
    }

    @Test
    fun aSecondFingerAddsNothingToTheStrokeWhenItDoesNotZoom() {
        // With multi-finger zoom off, the second pointer must not extend the stroke.
        state.zoomableState.multiFingerZoom = false
        showDrawingSurface()
        compose.onRoot().performTouchInput {
            down(0, Offset(20f, 20f)); down(1, Offset(300f, 300f))
            moveTo(0, Offset(60f, 100f)); moveTo(1, Offset(320f, 320f)); up(1); up(0)
        }
        // Takes the largest x of each operation, using both control points of a quad.
        val xs = (state.layers.single() as ColoredPath).operations.map {
            when (it) { is QuadToOp -> maxOf(it.x1, it.x2); is MoveToOp -> it.x; else -> (it as LineToOp).x }
        }
        // Nothing passes x 60, where the first finger stopped; any point from the second finger
        // would be at 300 or more.
        assertTrue(xs.toString(), xs.all { it <= 60f })
    }

    @Test
    fun aBitmapOfTheDrawingLeavesItsLayersAndViewportAsTheyAre() {
        val text = TextLayer("Hello", x = 12f, y = 34f)
        val drawing = SketchableDrawingImpl(listOf(text))
        // Drawing into a 400×300 canvas gives the drawing its viewport.
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(ImageBitmap(400, 300)), Size(400f, 300f)) {
            drawing.drawInto(this)
        }
        drawing.getBitmap(SketchableBounds(0f, 100f, 50f, 0f), Density(1f))
        // Making the bitmap leaves the viewport at 400×300 and the text at (12, 34).
        assertEquals(listOf(400f, 300f, 12f, 34f), listOf(drawing.viewportWidth, drawing.viewportHeight, text.x, text.y))
    }

    @Test
    fun drawingSurvivesSerializeAndDeserialize() {
        // The image layer needs a real file path holding a 30×20 PNG.
        val image = File.createTempFile("layer", ".png")
        val bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val path = ColoredPath(color = Color.Red, strokeWidth = 5f, name = "strokes").apply {
            // Two subpaths with every operation kind, so each kind goes through the serializer.
            moveTo(1f, 2f); quadTo(3f, 4f, 5f, 6f); lineTo(7f, 8f)
            moveTo(10f, 10f); lineTo(20f, 30f)
        }
        val layers = listOf(
            path,
            ImageLayer(bitmap.asImageBitmap(), image.path, dstOffset = IntOffset(4, 5)),
            TextLayer("Hello", textSize = 40f, color = Color.Blue, x = 12f, y = 34f)
        )
        // saved relative to a centre, as the editor does, and loaded back around it
        val centre = Offset(100f, 50f)
        // Saved against the negated centre and loaded against the centre, as the editor does.
        val json = SketchableSerializer.serialize(layers.map { it.toSerializableLayer(-centre) })
        val loaded = SketchableSerializer.deserialize(json).map { it.toLayer(centre) }

        assertEquals(layers.map { it::class }, loaded.map { it::class })
        assertEquals(path.operations, (loaded[0] as ColoredPath).operations)
        assertEquals(30, (loaded[1] as ImageLayer).imageBitmap.width)
        assertEquals(listOf("Hello", 12f, 34f, Color.Blue), (loaded[2] as TextLayer).run { listOf(text, x, y, color) })
        // Serializing the loaded layers again gives identical JSON, so a load and save cycle is
        // stable.
        assertEquals(json, SketchableSerializer.serialize(loaded.map { it.toSerializableLayer(-centre) }))
    }

    @Test
    fun strokeExportsToSvgPathWithColourAndWidth() {
        state.layers.add(ColoredPath(color = Color.Red, strokeWidth = 6f).apply { moveTo(1f, 2f); lineTo(3f, 4f) })
        // The width 6 is written without decimals, the colour as lowercase hex with an opacity of
        // 1.0, and d lists the operations as M and L commands.
        assertTrue(state.exportToSvg().contains("<path fill='none' stroke-width='6' stroke='#ff0000' stroke-opacity='1.0' d='M 1 2 L 3 4' />"))
    }

}
