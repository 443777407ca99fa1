/*
 * Robolectric tests that save a map into the test database, open it in EditorActivity, switch to
 * paint mode from the top bar and then work the drawing through the Compose test rule: strokes,
 * menus, dialogs, sliders, the image picker and drag-and-drop. Each check reads the editor model's
 * sketchable state or pixels from a screenshot of the window. Every test begins with
 * openInPaintMode or openEditor, which sets `editor` and records the scenario in `launched` for
 * close(). A pixel check is preceded by waitForIdle so that the screenshot shows the last change.
 */
package com.galravo.mindnode.sketchable

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.DragEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions.SetProgress
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galravo.mindnode.MainActivity
import com.galravo.mindnode.activities.EditorActivity
import com.galravo.mindnode.data.getMindMap
import com.galravo.mindnode.saveTestMaps
import com.galravo.mindnode.sketchable.brushes.EraserBrush
import com.galravo.mindnode.sketchable.brushes.RoundBrush
import com.galravo.mindnode.sketchable.layers.ColoredPath
import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.layers.TextLayer
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.testDatabase
import com.galravo.mindnode.testMap
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The paint-mode jobs, run in the editor as a user runs them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaintModeTest {

    // Effects wait on a test dispatcher for the next frame, as on a device: by default a coroutine woken
    // in a pointer event resumes inside that event, and the layers list then never sees its drag start.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    // Activities left open keep their compositions on this test's dispatcher; later compose tests in
    // the sandbox then never get idle.
    private val launched = mutableListOf<ActivityScenario<*>>()

    /**
     * Closes every scenario a test launched, including a reopened editor and the main activity.
     */
    @After
    fun close() = launched.forEach { it.close() }

    /**
     * Set by openEditor's onActivity callback, so reading state before an editor is open throws.
     */
    private lateinit var editor: EditorActivity
    /**
     * A getter rather than a stored value, so after openEditor relaunches the editor it reads the
     * new instance's state.
     */
    private val state get() = editor.model.sketchableState
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The bytes of a blank 100×80 PNG. They serve as the content resolver's stream and as image
     * file contents, and tests compare copied files byte for byte against them.
     */
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Saves the map "Alpha" drawn with [layers], opens it in the editor and taps the top bar's paint button. */
    private fun openInPaintMode(vararg layers: SketchableLayer) {
        // Layers are serialized against Offset.Zero, so they are stored at the coordinates given
        // here.
        saveTestMaps(testMap("Alpha", paintContent = SketchableSerializer.serialize(layers.map { it.toSerializableLayer(Offset.Zero) })))
        // Passing the layer count lets openEditor check that every saved layer loaded.
        openEditor(layers.size)
        tap("Paint Mode")
    }

    /**
     * Waits up to 5 s for the centre node's text "Alpha centre" as the sign that the map is on
     * screen.
     */
    private fun openEditor(layers: Int) = ActivityScenario.launch<EditorActivity>(
        Intent(context, EditorActivity::class.java).putExtra(EditorActivity.UUIDKey, "uuid-Alpha")
    ).onActivity { editor = it }.also {
        launched += it
        compose.waitUntil(5000) { compose.onAllNodesWithText("Alpha centre").fetchSemanticsNodes().isNotEmpty() }
        screenshot(editor) // the first draw gives the drawing its viewport, and the saved layers load
        // Lets the load started by the first draw settle before the layers are counted.
        compose.waitForIdle()
        assertEquals(layers, state.layers.size)
    }

    /**
     * Draws the decor view into a bitmap of its own size, so pixel coordinates match window
     * coordinates.
     */
    private fun screenshot(activity: Activity) = activity.window.decorView.run {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    }

    // A V-shaped stroke above the map's nodes, through (100, 170)
    private fun stroke() = compose.onRoot().performTouchInput {
        // The first leg runs from x 40 to 160. At x 100 it is halfway there, so y is 150 + 40 / 2
        // = 170.
        down(Offset(40f, 150f)); moveTo(Offset(160f, 190f)); moveTo(Offset(280f, 150f)); up()
    }

    private fun tap(description: String) = compose.onNodeWithContentDescription(description).performClick()
    private fun clickText(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Targets the single node with a SetProgress action; onNode fails if the screen shows more
     * than one slider.
     */
    private fun slideTo(value: Float) =
        compose.onNode(SemanticsMatcher.keyIsDefined(SetProgress)).performSemanticsAction(SetProgress) { it(value) }
    /**
     * The back dispatcher is called on the UI thread because OnBackPressedDispatcher must run on
     * the main thread.
     */
    private fun back() = compose.runOnUiThread { editor.onBackPressedDispatcher.onBackPressed() }
    // the bottom bar's "+" menu, before the pen
    private fun addMenu(item: String) {
        // The "+" button is found only by its position as the pen icon's first sibling, so it
        // depends on the bottom bar's order.
        compose.onNodeWithContentDescription("Pen Icon").onParent().onChildren().onFirst().performClick()
        clickText(item)
    }

    @Test
    fun paintModeIsEnteredAndLeft() {
        openInPaintMode()
        assertTrue(editor.model.isPaintMode)
        tap("MindMap Mode")
        assertFalse(editor.model.isPaintMode)
        // The top bar's back icon also leaves paint mode.
        tap("Paint Mode"); tap("Back Icon")
        assertFalse(editor.model.isPaintMode)
        tap("Paint Mode"); tap("Pen Icon")
        back() // hides the brush panel first
        assertTrue(editor.model.isPaintMode)
        // With the panel gone, the second back leaves paint mode.
        back()
        assertFalse(editor.model.isPaintMode)
    }

    @Test
    fun roundBrushDrawsInThePaletteOrPickerColourAndIsUndoneAndRedone() {
        openInPaintMode()
        tap("Color Icon")
        compose.onNodeWithContentDescription("Color picker").onParent().onChildren()[3].performClick() // blue
        stroke()
        val path = state.layers.single() as ColoredPath
        // The swatch sets only the colour; the width stays at the default 8.
        assertEquals(listOf(Color.Blue, 8f), listOf(path.color, path.strokeWidth))
        compose.waitForIdle()
        // (100, 170) lies on the stroke's first leg.
        assertEquals(Color.Blue.toArgb(), screenshot(editor).getPixel(100, 170))
        // Copied, because undo empties this same list in place, as the next assertion shows.
        val drawn = path.operations.toList()
        tap("Undo Icon")
        // Undo keeps the ColoredPath object in the layers and only clears its operations; redo
        // puts back the same operations.
        assertTrue(path.operations.isEmpty())
        tap("Redo Icon")
        assertEquals(drawn, path.operations)

        tap("Color Icon"); tap("Color picker")
        // Any point in the picker dialog will do, since the test only requires that the primary
        // colour no longer be blue.
        compose.onNode(isDialog()).performTouchInput { click(Offset(width * 0.3f, height * 0.3f)) }
        assertNotEquals(Color.Blue, state.primaryColor)
    }

    @Test
    fun aHiddenStrokeLayerIsNotDrawnAndTheNextStrokeShowsInANewLayer() {
        openInPaintMode()
        stroke()
        val path = state.layers.single() as ColoredPath
        compose.waitForIdle()
        // The stroke's own pixel colour, compared against after hiding and after redrawing.
        val stroked = screenshot(editor).getPixel(100, 170)
        tap("More Options Menu Icon"); clickText("Layers")
        // With one layer, the first clickable node in the dialog is that row's options button.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        clickText("Hide")
        compose.waitForIdle()
        assertNotEquals(stroked, screenshot(editor).getPixel(100, 170))
        // Closes the layers panel directly through the tools state.
        editor.model.toolsState.isLayersVisible = false
        stroke()
        // The hidden path is still first, and the same pixel shows the stroke colour again after
        // the new stroke, so the new stroke is drawn in a visible layer.
        assertEquals(path, state.layers.first())
        compose.waitForIdle()
        assertEquals(stroked, screenshot(editor).getPixel(100, 170))
    }

    @Test
    fun brushAndEraserSizesComeFromTheSliderAndTheEraserRemovesStrokes() {
        openInPaintMode()
        tap("Pen Icon")
        // With the pen panel open, the slider sets the pen's width.
        slideTo(20f)
        stroke()
        val path = state.layers.single() as ColoredPath
        assertEquals(20f, path.strokeWidth)
        tap("Eraser Icon") // takes the pen's size; the open panel now sizes the eraser
        assertEquals(20f, (state.brush as EraserBrush).size)
        slideTo(30f)
        assertEquals(30f, (state.brush as EraserBrush).size)
        // Drags the eraser down through (100, 170), where the stroke lies.
        compose.onRoot().performTouchInput { down(Offset(100f, 150f)); moveTo(Offset(100f, 170f)); up() }
        // Touching the stroke clears all of the path's operations, not only those near the eraser.
        assertTrue(path.operations.isEmpty())
        tap("Undo Icon")
        assertFalse(path.operations.isEmpty())
        tap("Pen Icon")
        // The pen icon switches the brush back from the eraser to a RoundBrush.
        assertTrue(state.brush is RoundBrush)
    }

    @Test
    fun layersPanelListsReordersRenamesHidesLocksSelectsAndDeletes() {
        // The image file sits in filesDir so that the test can check the delete removes it.
        val image = File(context.filesDir, "layer.png").apply { writeBytes(png) }
        openInPaintMode(
            ColoredPath(color = Color.Red, strokeWidth = 4f).apply { moveTo(0f, 0f); lineTo(10f, 10f) },
            ImageLayer(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).asImageBitmap(), image.path),
            TextLayer("Hello")
        )
        // The layers load in their saved order: path, picture, text.
        val (path, picture, text) = state.layers.toList()
        fun openPanel() { tap("More Options Menu Icon"); clickText("Layers") }
        // The row number counts rows in the panel's current order, which after the drag is
        // picture, path, text.
        fun options(row: Int) = compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[row].performClick()
        openPanel()

        // the first row dragged by its handle below the second, one step at a time
        val handle = compose.onAllNodesWithContentDescription("Drag").onFirst()
        // Press, ten separate 10 px moves and a release make a 100 px drag that the list follows
        // step by step. Advancing the clock lets the reorder settle.
        handle.performTouchInput { down(center) }
        repeat(10) { handle.performTouchInput { moveBy(Offset(0f, 10f)) } }
        handle.performTouchInput { up() }
        compose.mainClock.advanceTimeBy(100)
        assertEquals(listOf(picture, path, text), state.layers.toList())

        // Row 0 is now the picture.
        options(0); clickText("Rename layer")
        compose.onNode(hasSetTextAction()).performTextReplacement("Photo")
        clickText("Rename")
        assertEquals("Photo", picture.name)
        compose.onNodeWithText("Photo").assertExists()

        // Row 1 is the path.
        options(1); clickText("Hide")
        assertFalse(path.isVisible)
        options(1); clickText("Show")
        assertTrue(path.isVisible)
        options(1); clickText("Lock")
        assertTrue(path.isLocked)

        // Row 2 is the text. Selecting it closes the panel, as the next check shows.
        options(2); clickText("Select")
        assertEquals(text, state.selectedLayer)
        assertFalse(editor.model.toolsState.isLayersVisible)
        tap("Done Icon")

        openPanel()
        options(0); clickText("Delete")
        // The first "Delete" opened the confirmation; this click confirms it.
        compose.onAllNodesWithText("Delete").onFirst().performClick()
        assertEquals(listOf(path, text), state.layers.toList())
        // Deleting an image layer also removes its file.
        assertFalse(image.exists())
    }

    @Test
    fun imagesAreAddedFromThePickerAndByDragAndDropThenMovedAndResized() {
        openInPaintMode()
        val uri = Uri.parse("content://pictures/picture")
        // Robolectric's content resolver then answers openInputStream for this URI with the PNG
        // bytes.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        addMenu("Add Image")
        // The picker intent is only recorded, not started; receiveResult below answers it as if
        // the user picked the URI.
        val picker = shadowOf(editor).nextStartedActivityForResult
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(picker.intent.action, picker.intent.type))
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        val image = state.layers.single() as ImageLayer
        // The layer's file holds a copy of the picked bytes.
        assertArrayEquals(png, File(image.path).readBytes())

        // the overlay's move handle sits at the image's top-right corner, its resize handle at the
        // bottom-right; the canvas starts below the 64 px top bar
        fun drag(x: Float, y: Float, by: Offset) = compose.onRoot().performTouchInput {
            down(Offset(x, y + 64f)); moveBy(by); up()
        }
        // The image is 100×80 and starts at (0, 0), so (84, 16) is 16 px in from its top-right
        // corner. Dragging by (50, 40) moves it to (50, 40).
        drag(image.x + 84f, image.y + 16f, Offset(50f, 40f))
        assertEquals(listOf(50f, 40f), listOf(image.x, image.y))
        // (84, 64) is 16 px in from the bottom-right corner. Dragging by (20, 10) grows the image
        // from 100×80 to 120×90.
        drag(image.x + 84f, image.y + 64f, Offset(20f, 10f))
        assertEquals(listOf(120, 90), listOf(image.width, image.height))
        tap("Done Icon")

        // DragEvent.obtain(action, x, y, offsetX, offsetY, flags, localState, description, data,
        // surface, permissions, result) is hidden
        val obtain = DragEvent::class.java.methods.first { it.name == "obtain" && it.parameterCount == 12 }
        fun drop(uri: Uri) = ClipData.newRawUri("picture", uri).let { clip ->
            compose.runOnUiThread {
                // DRAG_STARTED is sent before DROP because a view gets the drop only if it
                // accepted the drag's start.
                for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP)) {
                    // Drops at (160, 300) with no offsets, no flags, no local state, surface or
                    // permissions, and a false result. The description and data come from the
                    // clip.
                    val event = obtain.invoke(null, action, 160f, 300f, 0f, 0f, 0, null, clip.description, clip, null, null, false)
                    editor.window.decorView.dispatchDragEvent(event as DragEvent)
                }
            }
        }
        drop(uri)
        // The dropped picture adds a second image layer.
        assertEquals(2, state.layers.filterIsInstance<ImageLayer>().size)
        // a provider that gives no type and a plain file stream, as most do: the bytes tell the type
        val untyped = Uri.parse("content://pictures/untyped")
        val file = File(context.cacheDir, "untyped").apply { writeBytes(png) }
        shadowOf(context.contentResolver).registerInputStreamSupplier(untyped) { file.inputStream() }
        drop(untyped)
        assertEquals(3, state.layers.filterIsInstance<ImageLayer>().size)
    }

    @Test
    fun theMoreMenusAddImageAddsThePickedPictureAsALayer() {
        openInPaintMode()
        val uri = Uri.parse("content://pictures/picture")
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        tap("More Options Menu Icon"); clickText("Add Image")
        // The "Layers" item is gone, so the menu closed when the item was picked.
        compose.onNodeWithText("Layers").assertDoesNotExist()
        val picker = shadowOf(editor).nextStartedActivityForResult
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(picker.intent.action, picker.intent.type))
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertArrayEquals(png, File((state.layers.single() as ImageLayer).path).readBytes())
    }

    @Test
    fun textLayerIsAddedFromTheAddTextDialog() {
        openInPaintMode()
        addMenu("Add Text")
        compose.onNode(hasSetTextAction()).performTextReplacement("Hello")
        clickText("Confirm")
        val text = state.layers.single() as TextLayer
        // A new text layer is yellow by default.
        assertEquals(listOf("Hello", Color.Yellow), listOf(text.text, text.color))
        // The new text is selected straight away.
        assertEquals(text, state.selectedLayer)
    }

    @Test
    fun drawingIsSavedWithTheMapComesBackAndShowsOnTheMainScreensCard() {
        openInPaintMode()
        stroke()
        val drawn = (state.layers.single() as ColoredPath).operations.toList()
        launched.last().moveToState(Lifecycle.State.CREATED) // the editor pauses and saves the map
        // Waits up to 5 s until the stored paint content contains "Quad", meaning the stroke's
        // operations reached the database.
        compose.waitUntil(5000) { "Quad" in testDatabase().getMindMap("uuid-Alpha")!!.paintContent }
        launched.last().close()
        // The reopened editor must load exactly the one saved layer.
        openEditor(1)
        assertEquals(drawn, (state.layers.single() as ColoredPath).operations)
        launched.last().close()

        lateinit var main: MainActivity
        // Launched into `launched` so that close() shuts it after the test.
        launched += ActivityScenario.launch(MainActivity::class.java).onActivity { main = it }
        // the editor saved the centre's text as the title
        compose.waitUntil(5000) { compose.onAllNodesWithText("Alpha centre").fetchSemanticsNodes().isNotEmpty() }
        // Reads every pixel of the main screen's window into one array.
        val screen = screenshot(main).run { IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) } }
        // Color(Int) yields components in 0 to 1. A yellow pixel has red and green near 1 and blue
        // near 0, hence the thresholds.
        assertTrue(screen.any { Color(it).run { red > 0.8f && green > 0.8f && blue < 0.4f } }) // the yellow stroke
    }
}
