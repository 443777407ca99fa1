/*
 * Tests of the mapper layer on its own, without the editor. Mapping actions and undo/redo run on a
 * `LayoutMapper` built over a bare `MapperState`. The node menu is composed next to the map in a
 * plain activity. The canvas mapper is drawn into bitmaps through `CanvasDrawScope`. The zoom
 * buttons are checked against their limits, and each serializer's JSON is checked against the
 * others. JUnit makes a new instance for each test, so the activity, the render options and the
 * small `center` → `child` → `leaf` tree are fresh in every test, and tests that mutate them do
 * not affect one another.
 */
package com.galravo.mindnode.mapper

import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.canvas.CanvasMapperSerializer
import com.galravo.mindnode.mapper.canvas.drawConnection
import com.galravo.mindnode.mapper.canvas.drawMindMap
import com.galravo.mindnode.mapper.canvas.getMapperScope
import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNodeState
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTextNodeState
import com.galravo.mindnode.mapper.canvas.utils.findNodeForEvent
import com.galravo.mindnode.mapper.core.components.MapperMenu
import com.galravo.mindnode.mapper.core.components.MapperMenuState
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.MapperSerializer
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.core.model.NodeOptionsState
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.layout.mapper.Mapper
import com.galravo.mindnode.mapper.layout.model.LayoutMapper
import com.galravo.mindnode.mapper.layout.model.LayoutMapperSerializer
import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNodeState
import com.galravo.mindnode.mapper.layout.nodes.LayoutTextNodeState
import com.galravo.mindnode.mapper.universal.UniversalCentralNode
import com.galravo.mindnode.mapper.universal.UniversalMapperSerializer
import com.galravo.mindnode.mapper.universal.UniversalTextNode
import com.galravo.mindnode.mapper.utils.ZoomableControllers
import com.galravo.mindnode.mapper.utils.ZoomableState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MapperTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A bare activity set up through Robolectric. It gives a context for the render options and
     * measuring, and a host for `setContent`.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val options = MapperRenderOptions(activity, LayoutDirection.Ltr, lightColorScheme(), false)
    private val child = UniversalTextNode(text = "child", children = mutableStateListOf(UniversalTextNode(text = "leaf")))
    private val center = UniversalCentralNode(right = mutableStateListOf(child), text = "center")
    /**
     * The active-node form of `child`, with `center` as its parent on the right side, as the menu
     * actions expect.
     */
    private val onChild = ActiveNode(child, center, NodePlace.Right)

    // Compose applies state written outside composition from the main looper; a test that ended
    // with that still queued would leave the next one never idle.
    @After
    fun applyStateChanges() {
        ShadowLooper.idleMainLooper()
    }

    /**
     * Wraps [center] in a state with no viewport size yet and a fresh menu and zoom, so the mapper
     * runs without any screen.
     */
    private fun mapper(center: BaseCentralNode) = LayoutMapper(object : MapperState {
        override val map = MapState(center)
        override val menuState = MapperMenuState()
        override val zoom = ZoomableState()
        override var viewportWidth: Float? = null
        override var viewportHeight: Float? = null
    })

    @Test
    fun addEditAndDeleteUndoAndRedo() {
        val root = UniversalCentralNode(text = "center")
        val mapper = mapper(root)
        // With nothing active, the first right child is added and put straight into editing.
        options.onAddRight(mapper)
        val first = root.right.single() as MapStyledTextNode
        assertSame(first, mapper.editing)
        options.onEdit(mapper)
        first.text = "first"
        // The text is set directly, so the edit becomes an undo step only through this call.
        mapper.addUndoStateForEditingNode()
        options.onAddBelow(mapper)
        val second = root.right[1]
        // a right-side node takes no left child
        options.onAddLeft(mapper)
        assertTrue(root.left.isEmpty())
        // The trash removes the active node, which is now the second child.
        options.onTrash(mapper)
        assertEquals(listOf(first), root.right.toList())
        mapper.undo()
        assertEquals(listOf(first, second), root.right.toList())
        // Undo steps back through the trash, then the add-below, then the text edit, leaving
        // `first` with an empty text. The redos replay the same steps in the opposite order.
        mapper.undo()
        mapper.undo()
        assertEquals(listOf(first) to "", root.right.toList() to first.text)
        mapper.redo()
        mapper.redo()
        assertEquals(listOf(first, second) to "first", root.right.toList() to first.text)
        mapper.redo()
        assertEquals(listOf(first), root.right.toList())
    }

    /**
     * Composes the map and its menu side by side on the shared `center`, so menu taps change the
     * same nodes the assertions read.
     */
    private fun showMapWithMenu() = mapper(center).also { mapper ->
        activity.setContent {
            Mapper(layoutMapper = mapper, options = options)
            MapperMenu(mapper.state.zoom, mapper.interactiveState, mapper.state.menuState, options)
        }
    }

    // opens the menu on a node and taps one of its items
    private fun LayoutMapper.pick(active: ActiveNode, item: String) {
        // Setting the active node and showing the menu directly stands in for a long-press. The
        // click then reaches the menu item by its text.
        this.active = active
        state.menuState.isShowing = true
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun menuGroupsAndHidesChildren() {
        val mapper = showMapWithMenu()
        compose.onNodeWithText("leaf").assertExists()
        mapper.pick(onChild, "Hide children")
        assertTrue(child.childrenHidden)
        compose.onNodeWithText("leaf").assertDoesNotExist()
        mapper.pick(onChild, "Group")
        // Grouping changes only this node. The default options used for new nodes stay ungrouped.
        assertTrue(child.isGroup && !options.defaultNodeOptions.isGroup)
        mapper.pick(onChild, "Ungroup")
        // Ungrouping leaves the hidden-children flag as it was.
        assertTrue(!child.isGroup && child.childrenHidden)
    }

    @Test
    fun menuCopiesASubtreeAndPastesItLeftAndRight() {
        val mapper = showMapWithMenu()
        val onCenter = ActiveNode(center, null, null)
        mapper.pick(onChild, "Copy")
        mapper.pick(onCenter, "Paste left")
        mapper.pick(onChild, "Copy")
        // Paste right on the centre inserts after `child`, so the copy ends up at index 1.
        mapper.pick(onCenter, "Paste right")
        assertEquals(2, center.right.size)
        listOf(center.left.single(), center.right[1]).forEach { copy ->
            assertNotSame(child, copy)
            // The copies are deep: both the node and its child are new objects, carrying the same
            // texts.
            assertNotSame(child.children[0], copy.children[0])
            assertEquals("child" to "leaf", (copy as MapStyledTextNode).text to (copy.children.single() as MapStyledTextNode).text)
        }
    }

    @Test
    fun canvasMeasurerPlacesLeftChildrenLeftAndRightChildrenRight() {
        val left = CanvasTextNodeState(text = "left")
        val leaf = CanvasTextNodeState(text = "leaf")
        val right = CanvasTextNodeState(children = mutableStateListOf(leaf), text = "right")
        val root = CanvasCentralNodeState(left = mutableStateListOf(left), right = mutableStateListOf(right), text = "center")
        val mapper = CanvasMapper(mapper(root).state)
        val density = Density(activity)
        val textMeasurer = TextMeasurer(createFontFamilyResolver(activity), density, LayoutDirection.Ltr)
        // Drawing the map measures it and stores each node's rectangle in `position`, which is
        // read below.
        CanvasDrawScope().draw(density, LayoutDirection.Ltr, Canvas(android.graphics.Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888))), Size(600f, 300f)) {
            getMapperScope(mapper, textMeasurer, options).drawMindMap()
        }
        val middle = root.position!!
        // The centre node is placed at the middle of the 600 × 300 canvas.
        assertEquals(Offset(300f, 150f), middle.center)
        assertTrue(left.position!!.right < middle.left && right.position!!.left > middle.right)
        assertTrue(leaf.position!!.left > right.position!!.right)
        // a tap on a drawn node finds it with its parent and side
        assertEquals(ActiveNode(right, root, NodePlace.Right), mapper.findNodeForEvent(right.position!!.center, root))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aConnectionToALeftChildMirrorsOneToARightChild() {
        val density = Density(activity)
        val textMeasurer = TextMeasurer(createFontFamilyResolver(activity), density, LayoutDirection.Ltr)
        val mapper = CanvasMapper(mapper(center).state)
        fun draw(from: Offset) = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888).also { bitmap ->
            CanvasDrawScope().draw(density, LayoutDirection.Ltr, Canvas(android.graphics.Canvas(bitmap)), Size(600f, 200f)) {
                // Draws only the connection line, in black, from [from] to a child at (300, 160).
                getMapperScope(mapper, textMeasurer, options).drawConnection(Color.Black, from, Offset(300f, 160f))
            }
        }
        // parents 150 px either side of the child at x = 300
        val right = draw(Offset(150f, 40f))
        val left = draw(Offset(450f, 40f))
        // A pixel counts as painted when it is more than half opaque.
        fun Bitmap.painted(x: Int, y: Int) = android.graphics.Color.alpha(getPixel(x, y)) > 127
        // Every coordinate of the 600 × 200 bitmap, 120000 pairs.
        val pixels = (0 until 200).flatMap { y -> (0 until 600).map { x -> x to y } }
        assertTrue(pixels.count { (x, y) -> right.painted(x, y) } > 100)
        // Pixel x in one bitmap is compared with pixel 599 − x in the other, its mirror across the
        // bitmap's middle at 300. A few differing pixels are tolerated for anti-aliasing.
        assertTrue(pixels.count { (x, y) -> right.painted(x, y) != left.painted(599 - x, y) } < 10)
    }

    @Test
    fun theZoomButtonsKeepTheScaleWithinItsLimits() {
        val zoom = ZoomableState()
        activity.setContent { ZoomableControllers(Modifier, zoom) }
        val buttons = compose.onAllNodes(hasClickAction())
        // Twelve taps on the first button must bring the scale down to its minimum and stop there.
        repeat(12) { buttons[0].performClick() }
        assertEquals(zoom.minScale, zoom.scale)
        // Starting just under the top, one tap on the second button must clamp the scale to
        // `maxScale` instead of passing it.
        zoom.scale = 15.95f
        buttons[1].performClick()
        assertEquals(zoom.maxScale, zoom.scale)
    }

    private fun nodeOptions() = NodeOptionsState(
        20f, true, false, true, false, arrayOf(Color.Red, Color.Black), arrayOf(Color.White, Color.Blue), 4f, true, true
    )

    /**
     * Builds the same tree with any node family's constructors. Left "l" and right "r" hang off
     * the centre "root", and "r" has an unnamed leaf. A connection maps l to r, and only the
     * centre and "r" carry node options.
     */
    private fun map(
        central: (String?, SnapshotStateList<MapChildrenNode>, SnapshotStateList<MapChildrenNode>, String, NodeOptions?) -> BaseCentralNode,
        text: (String?, SnapshotStateList<MapChildrenNode>, String, NodeOptions?) -> MapChildrenNode,
    ) = MapState(
        central(
            "root",
            mutableStateListOf(text("l", mutableStateListOf(), "left", null)),
            mutableStateListOf(text("r", mutableStateListOf(text(null, mutableStateListOf(), "leaf", null)), "right", nodeOptions())),
            "center",
            nodeOptions()
        ),
        mutableMapOf("l" to "r")
    )

    @Test
    fun eachSerializerReadsBackTheMapItWroteInOneWireForm() {
        val written = listOf<Pair<MapperSerializer, MapState>>(
            object : UniversalMapperSerializer {} to map(::UniversalCentralNode, ::UniversalTextNode),
            object : LayoutMapperSerializer {} to map(::LayoutCentralNodeState, ::LayoutTextNodeState),
            object : CanvasMapperSerializer {} to map(::CanvasCentralNodeState, ::CanvasTextNodeState),
        ).map { (serializer, map) ->
            val json = serializer.serialize(map)
            // Serializing the read-back map must give the very same JSON, so nothing is lost or
            // reordered on a round trip.
            val back = serializer.deserialize(json)
            assertEquals(json, serializer.serialize(back))
            val right = back.center.children(NodePlace.Right).single()
            assertEquals(map.center::class, back.center::class)
            // The read-back right child must have the same node class the input used for the left
            // child.
            assertEquals(map.center.children(NodePlace.Left)[0]::class, right::class)
            assertEquals("leaf", (right.children.single() as MapStyledTextNode).text)
            // an unknown node type is read as the serializer's own default type
            assertEquals(map.center::class, serializer.deserialize(json.replace("\"CentralNode\"", "\"Unknown\"")).center::class)
            json
        }
        // All three serializers write the same JSON for the same tree.
        assertEquals(1, written.distinct().size)
        // The JSON must hold the generic type tags and the connection map, whichever serializer
        // wrote it.
        listOf("\"type\":\"CentralNode\"", "\"type\":\"TextNode\"", "\"type\":\"NodeOptions\"", "\"connections\":{\"l\":\"r\"}")
            .forEach { assertTrue(it, it in written[0]) }
    }
}
