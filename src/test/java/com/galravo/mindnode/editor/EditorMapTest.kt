/*
 * Robolectric tests that drive the map editor through its Compose screen, using the `EditorTest`
 * helpers to open a map, tap, type and open menus, and then read the view model's map model
 * directly to check the result. Each test first calls `open`, which saves the test map "Alpha"
 * (unless it is given null) and launches the editor on it. `texts()` reduces the map to the texts
 * of the centre's direct left and right children. That is why assertions can check only what sits
 * at the top level.
 */
package com.galravo.mindnode.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.test.espresso.Espresso
import com.galravo.mindnode.mapper.canvas.nodes.CanvasMapNode
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.StyledOptionsNode
import com.galravo.mindnode.mapper.utils.getUserColorsDark
import com.galravo.mindnode.mapper.utils.getUserColorsLight
import com.galravo.mindnode.sketchable.layers.ColoredPath
import com.galravo.mindnode.sketchable.model.MoveToOp
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.testMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets `picture()` render real frames, which the drawing and the canvas
 * mapper need before they hold viewport sizes and node positions.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorMapTest : EditorTest() {

    @Test
    fun opensANewMapAndAnExistingOneWithItsDrawing() {
        // A null map launches the editor with no UUID extra, so there is no stored map and the
        // centre has no children on either side.
        val fresh = open(null)
        assertNull(fresh.currentMindMap)
        assertEquals(listOf<String>() to listOf<String>(), texts())
        // A single red stroke from (1, 2) to (3, 4), serialized with a zero offset so that its
        // stored coordinates are exactly those numbers.
        val stroke = ColoredPath(color = Color.Red, strokeWidth = 5f).apply { moveTo(1f, 2f); lineTo(3f, 4f) }
        val model = open(testMap("Alpha", paintContent = SketchableSerializer.serialize(listOf(stroke.toSerializableLayer(Offset.Zero)))))
        assertEquals(listOf("Alpha left") to listOf("Alpha right"), texts())
        // The viewport size read on the next lines is known only once a frame has been drawn.
        picture()
        // the drawing is stored around the centre of the view
        val centre = model.sketchableState.run { Offset(viewportWidth, viewportHeight) / 2f }
        // The stored MoveTo(1, 2) comes back shifted by half the viewport width and height.
        assertEquals(MoveToOp(1f + centre.x, 2f + centre.y), (model.sketchableState.layers.single() as ColoredPath).operations[0])
    }

    @Test
    fun addsEditsAndDeletesNodesWithUndoAndRedo() {
        open()
        clickOn("Alpha right")
        // The assertion below expects Beta and "Left child" as direct children of the centre,
        // while "Child" appears in neither list, so it sits one level deeper.
        tap("Add Sub Node")
        type("Beta")
        tap("Add Node")
        type("Child")
        clickOn("Alpha left")
        tap("Add Node")
        type("Left child")
        assertEquals(listOf("Alpha left", "Left child") to listOf("Alpha right", "Beta"), texts())
        clickOn("Beta")
        tap("Edit Node")
        type("Gamma")
        tap("Trash Node")
        assertEquals(listOf("Alpha left", "Left child") to listOf("Alpha right"), texts())
        // The first undo brings back the trashed node still named Gamma, and the second undoes the
        // rename. The two redos then reapply the rename and the delete, in that order.
        tap("Undo Icon")
        assertEquals(listOf("Alpha left", "Left child") to listOf("Alpha right", "Gamma"), texts())
        tap("Undo Icon")
        compose.onNodeWithText("Beta").assertExists()
        tap("Redo Icon")
        tap("Redo Icon")
        assertEquals(listOf("Alpha left", "Left child") to listOf("Alpha right"), texts())

        // navigational controls, switched on in the settings
        menu("Settings")
        compose.onAllNodes(isToggleable())[1].performClick() // Navigation Like
        // Leaves the settings screen so the next taps reach the map again.
        Espresso.pressBack()
        clickOn("Alpha centre")
        tap("Add Left")
        type("L")
        tap("Add Top")
        type("Above")
        // The expected left list ends Above, Below, L. This fits Add Top inserting before L and
        // Add Bottom inserting after the just-added Above.
        tap("Add Bottom")
        type("Below")
        clickOn("Alpha centre")
        tap("Add Right")
        type("R")
        assertEquals(listOf("Alpha left", "Left child", "Above", "Below", "L") to listOf("Alpha right", "R"), texts())
    }

    /**
     * Long-presses the first node on screen that shows [text], then picks [item] from the menu
     * that opens.
     */
    private fun longClick(text: String, item: String) {
        compose.onAllNodesWithText(text)[0].performTouchInput { longClick() }
        clickOn(item)
    }

    @Test
    fun nodeMenuGroupsHidesMovesCopiesAndPastes() {
        val model = open()
        // The two pastes on the centre add a second top-level copy on each side. The plain Paste
        // on "Alpha right" nests the copy under it, so the top-level lists stay at two each.
        longClick("Alpha right", "Copy")
        longClick("Alpha centre", "Paste right")
        longClick("Alpha left", "Copy")
        longClick("Alpha centre", "Paste left")
        longClick("Alpha left", "Copy")
        longClick("Alpha right", "Paste")
        assertEquals(listOf("Alpha left", "Alpha left") to listOf("Alpha right", "Alpha right"), texts())
        // This list is read again after each move, so the assertions see the reorder in the model.
        val right = model.layoutMapper.map.center.children(NodePlace.Right)
        val first = right[0] as StyledOptionsNode
        longClick("Alpha right", "Move down")
        assertEquals(first, right[1])
        // After Move down the node is second among the "Alpha right" texts, so the long-press
        // targets index 1.
        compose.onAllNodesWithText("Alpha right")[1].performTouchInput { longClick() }
        clickOn("Move up")
        assertEquals(first, right[0])

        longClick("Alpha right", "Group")
        assertTrue(first.isGroup)
        longClick("Alpha right", "Ungroup")
        longClick("Alpha right", "Hide children")
        // With the pasted child hidden, only the two top-level "Alpha left" nodes remain on
        // screen. Showing the children brings the count back to 3.
        assertEquals(2, compose.onAllNodesWithText("Alpha left").fetchSemanticsNodes().size)
        longClick("Alpha right", "Show children")
        assertEquals(3, compose.onAllNodesWithText("Alpha left").fetchSemanticsNodes().size)
        longClick("Alpha right", "Hide children")
        tap("Show Children Icon")
        // Hiding again and then tapping the icon leaves the node ungrouped and unhidden, with all
        // three "Alpha left" nodes visible.
        assertEquals(listOf(false, false, 3), listOf(first.isGroup, first.childrenHidden, compose.onAllNodesWithText("Alpha left").fetchSemanticsNodes().size))
    }

    @Test
    fun styleToolsChangeTheSelectedNode() {
        val model = open()
        clickOn("Alpha right")
        tap("Design Icon")
        // Two steps up and one down leave the size a net one step up, which the assertion expects
        // to be 17.
        tap("Zoom In")
        tap("Zoom In")
        tap("Zoom Out")
        tap("Make Bold")
        tap("Make Italic")
        tap("Strikethrough")
        tap("Checked")
        compose.onNodeWithContentDescription("Make Bold").onParent().onChildAt(6).performScrollTo().performClick()
        compose.onNodeWithContentDescription("Checked").onParent().onChildAt(3).performClick()
        // The only node with a progress action is the slider, set here to 20, which the assertion
        // reads back as the corner radius.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
        // These options belong to the node that stayed active through every tool tap. The options
        // object is read after the changes, and the checkbox click below is checked on the same
        // object.
        val options = (model.layoutMapper.active.node as StyledOptionsNode).options!!
        assertEquals(listOf(17f, true, true, true, true, 20f), listOf(options.textSize, options.isBold, options.isItalic, options.strikeThrough, options.isChecked, options.cornerRadius))
        // the second text colour and the third background colour
        assertEquals(listOf(getUserColorsDark()[1], getUserColorsLight()[1]), options.textColor.toList())
        assertEquals(listOf(getUserColorsLight()[2], getUserColorsDark()[2]), options.backgroundColor.toList())
        // the checked node shows its checkbox, which unchecks it
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)).performClick()
        assertEquals(false, options.isChecked)
    }

    @Test
    fun switchesBetweenLayoutAndCanvasMapper() {
        val model = open()
        picture()
        menu("Canvas Mapper")
        assertTrue(model.isCanvas)
        // In the canvas mapper the node texts are painted, not composed, so no semantics node
        // carries "Alpha right".
        compose.onNodeWithText("Alpha right").assertDoesNotExist()
        // Node positions are set only while the canvas draws, so a frame must be rendered before
        // `position` is read.
        picture()
        // After the switch, the centre's children are `CanvasMapNode`s. The tap is aimed from the
        // drawn rectangle of the left child.
        val left = (model.layoutMapper.map.center.children(NodePlace.Left)[0] as CanvasMapNode).position!!
        compose.onRoot().performTouchInput { click(left.center + Offset(0f, 64f)) }
        tap("Trash Node")
        // Only the tapped left child is trashed; the right side is untouched.
        assertEquals(listOf<String>() to listOf("Alpha right"), texts())
        menu("Layout Mapper")
        compose.onNodeWithText("Alpha right").assertExists()
    }

    @Test
    fun aTextEditInTheCanvasMapperIsUndone() {
        val model = open()
        menu("Canvas Mapper")
        picture()
        val left = (model.layoutMapper.map.center.children(NodePlace.Left)[0] as CanvasMapNode).position!!
        compose.onRoot().performTouchInput { click(left.center + Offset(0f, 64f)) }
        tap("Edit Node")
        compose.onNode(hasSetTextAction()).performTextReplacement("Visa")
        // The confirm button is found as a clickable sibling of the text field, not by its label.
        compose.onNode(hasClickAction() and hasAnySibling(hasSetTextAction())).performClick() // the ✓
        assertEquals(listOf("Visa") to listOf("Alpha right"), texts())
        tap("Undo Icon")
        // One undo reverts the whole canvas text edit, from "Visa" back to "Alpha left".
        assertEquals(listOf("Alpha left") to listOf("Alpha right"), texts())
    }

    @Test
    fun theMenusPaintModeItemClosesTheMenu() {
        val model = open()
        menu("Paint Mode")
        assertTrue(model.isPaintMode)
        tap("MindMap Mode")
        // The menu's "Outline" item is gone, so choosing Paint Mode did not leave the menu open.
        compose.onNodeWithText("Outline").assertDoesNotExist()
    }

    @Test
    fun zoomsPansAndRotatesAndResets() {
        val zoom = open().zoomableState
        // A 100 px horizontal drag must move the view more than 50 px along x.
        compose.onRoot().performTouchInput { swipe(Offset(100f, 330f), Offset(200f, 330f)) }
        assertTrue(zoom.offsetX > 50f)
        // The fingers start 40 px apart (140 and 180) and end 120 px apart (100 and 220), so the
        // scale must exceed 1.5.
        compose.onRoot().performTouchInput { pinch(Offset(140f, 330f), Offset(100f, 330f), Offset(180f, 330f), Offset(220f, 330f)) }
        assertTrue(zoom.scale > 1.5f)
        menu("Settings")
        compose.onNodeWithText("Rotation Enabled").performScrollTo().performClick()
        // Rotation is switched on first, and then the transform is reset to angle 0, scale 1 and
        // no offset. The setting itself stays on for the gesture below.
        compose.onAllNodesWithText("Reset")[1].performScrollTo().performClick()
        assertEquals(listOf(0f, 1f, 0f, 0f), listOf(zoom.angle, zoom.scale, zoom.offsetX, zoom.offsetY))
        Espresso.pressBack()
        compose.onRoot().performTouchInput {
            down(0, Offset(120f, 300f)); down(1, Offset(200f, 300f))
            // At the last step, finger 0 is at (138, 264) and finger 1 at (182, 336). The line
            // between them turns from (80, 0) to (44, 72), a twist that must leave a non-zero
            // angle.
            repeat(10) { moveTo(0, Offset(120f + it * 2, 300f - it * 4)); moveTo(1, Offset(200f - it * 2, 300f + it * 4)) }
            up(0); up(1)
        }
        assertNotEquals(0f, zoom.angle)
    }
}
