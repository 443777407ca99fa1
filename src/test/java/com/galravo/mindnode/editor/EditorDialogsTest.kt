/*
 * Drives the editor's Outline and Settings dialogs through Compose semantics, under Robolectric
 * with native graphics, using helpers from EditorTest. Outline tests find rows by their text
 * inside a dialog and open a row's menu through its last child. They check numbering, tree views,
 * cut and paste, collapse and expand, search, rename, delete and undo against the map model.
 * Settings tests read back the stored theme, pixels of the rendered picture and node bounds. These
 * confirm that background, spacing, padding, text defaults, connection width and colour, and multi
 * finger zoom take effect.
 */
package com.galravo.mindnode.editor

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorDialogsTest : EditorTest() {

    /**
     * Matching only nodes under a dialog keeps the map's own node with the same text from
     * matching.
     */
    private fun row(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    private fun rowMenu(text: String, item: String) {
        // A row's last child opens that row's menu, where item is then clicked.
        row(text).onChildren().onLast().performClick()
        clickOn(item)
    }
    private fun outlineMenu(item: String) {
        // Child 2 of the Outline title's parent opens the outline menu. Child 1, used further
        // down, opens search.
        compose.onNodeWithText("Outline").onParent().onChildAt(2).performClick()
        clickOn(item)
    }

    @Test
    fun outlineShowsTreesNumbersSearchesRenamesCutsPastesAndDeletes() {
        val model = open()
        menu("Outline")
        // In the default view, the left node is numbered 1 and the right node 2.
        row("1. Alpha left").assertExists()
        row("2. Alpha right").assertExists()
        outlineMenu("Tree")
        row("2. Alpha right").assertDoesNotExist()
        outlineMenu("Reverse Tree")
        row("1. Alpha left").assertDoesNotExist()
        row("1. Alpha right").assertExists()
        outlineMenu("View Options")
        // Turning Numbering off drops the prefixes; the second toggle turns them back on for the
        // steps that follow.
        clickOn("Numbering")
        row("Alpha left").assertExists()
        outlineMenu("Numbering")

        rowMenu("1. Alpha left", "Cut")
        rowMenu("1. Alpha right", "Paste")
        // Pasting the cut left node onto the right one makes it that node's first child, numbered
        // 1.1.
        row("1.1. Alpha left").assertExists()
        assertEquals(listOf<String>() to listOf("Alpha right"), texts())
        // a row closed by hand follows Collapse all and Expand all too
        row("1. Alpha right").performClick()
        row("1.1. Alpha left").assertDoesNotExist()
        outlineMenu("Collapse all")
        row("1.1. Alpha left").assertDoesNotExist()
        outlineMenu("Expand all")
        row("1.1. Alpha left").assertExists()

        compose.onNodeWithText("Outline").onParent().onChildAt(1).performClick()
        // Searching "left" hides the non-matching parent row while still showing its matching
        // child. Child 0 of the search field's parent leaves the search.
        compose.onNode(hasSetTextAction()).performTextReplacement("left")
        row("1. Alpha right").assertDoesNotExist()
        row("1.1. Alpha left").assertExists()
        compose.onNode(hasSetTextAction()).onParent().onChildAt(0).performClick()
        row("1. Alpha right").assertExists()

        rowMenu("1. Alpha right", "Rename")
        compose.onNode(hasSetTextAction()).performTextReplacement("Beta")
        clickOn("Confirm")
        rowMenu("1.1. Alpha left", "Delete")
        row("1. Beta").assertExists()
        // The model agrees with the outline: Beta is the centre's only right child and has no
        // children of its own.
        val beta = model.layoutMapper.map.center.children(NodePlace.Right).single() as MapStyledTextNode
        assertEquals("Beta" to 0, beta.text to beta.children(NodePlace.Right).size)
    }

    // 0 horizontal spacing, 1 vertical spacing, 2 node padding, 4 connection width
    private fun slide(index: Int, value: Float) = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index]
        .performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
    /**
     * Bounds in the root, in dp, used to measure how the settings move and resize nodes.
     */
    private fun bounds(text: String) = compose.onNodeWithText(text).getUnclippedBoundsInRoot()

    @Test
    fun anOutlineDeleteIsUndoneWithoutTakingBackAnEarlierStep() {
        open()
        clickOn("Alpha right")
        tap("Add Sub Node")
        type("Ticket")
        menu("Outline")
        rowMenu("1. Alpha left", "Delete")
        // Back closes the outline so the editor's undo icon can be tapped.
        Espresso.pressBack()
        tap("Undo Icon")
        // Undo restores the left node deleted in the outline and keeps Ticket, which was added
        // before it.
        assertEquals(listOf("Alpha left") to listOf("Alpha right", "Ticket"), texts())
    }

    @Test
    fun settingsChangeThemeBackgroundSpacingAndPadding() {
        val model = open()
        clickOn("Alpha right")
        tap("Add Sub Node")
        type("Beta")
        // Bounds taken before any setting changes, as the baseline for the checks at the end.
        val (right, beta) = bounds("Alpha right") to bounds("Beta")
        menu("Settings")
        // Setting indices are positions in the settings list; the assertion shows index 2 stores
        // Dark.
        setting(2).performClick()
        assertEquals(AppSettings.ThemeType.Dark, AppSettings(ApplicationProvider.getApplicationContext()).themeType)
        // the editor is painted in the background picked, or in the theme's one
        setting(5).performClick()
        pickColour()
        // After a colour is picked, this pixel equals model.background; it still does after
        // setting 4.
        assertEquals(model.background!!.toArgb(), picture().getPixel(5, 100))
        setting(4).performClick()
        assertEquals(model.background!!.toArgb(), picture().getPixel(5, 100))
        slide(0, 60f)
        slide(1, 40f)
        slide(2, 20f)
        val (right2, beta2) = bounds("Alpha right") to bounds("Beta")
        // Horizontal spacing 60 moves the right node out by more than 30 dp. Vertical spacing 40
        // widens the gap to Beta by more than 20 dp. Padding 20 makes the node more than 20 dp
        // taller.
        assertTrue(right2.left - right.left > 30.dp)
        assertTrue(beta2.top - right2.bottom > beta.top - right.bottom + 20.dp)
        assertTrue(right2.bottom - right2.top > right.bottom - right.top + 20.dp)
    }

    @Test
    fun settingsChangeNodeDefaultsConnectionsAndMultiFingerZoom() {
        val model = open()
        menu("Settings")
        // Reads the font weight of the first span style on the node's text.
        fun weight() = compose.onNodeWithText("Alpha right").fetchSemanticsNode().config[SemanticsProperties.Text][0].spanStyles[0].item.fontWeight
        tap("Make Bold")
        assertEquals(FontWeight.Bold, weight())
        // Setting 17 clears the bold default, so the span has no weight.
        setting(17).performClick()
        assertNull(weight())

        // a point on the connection from the centre to the right node, and one 12 px below it
        val (centre, right) = bounds("Alpha centre") to bounds("Alpha right")
        // Midway between the centre's right edge and the right node's left edge, at the centre's
        // vertical middle. The dp values are used directly as pixel coordinates.
        val x = ((centre.right + right.left) / 2).value.toInt()
        val y = ((centre.top + centre.bottom) / 2).value.toInt()
        fun pixels() = picture().let { it.getPixel(x, y) to it.getPixel(x, y + 12) }
        val (line, below) = pixels()
        // The point 12 px below lies off the thin line, so its pixel differs.
        assertNotEquals(line, below)
        slide(4, 40f)
        // A width of 40 makes the connection cover both points.
        assertEquals(line to line, pixels())
        setting(28).performClick()
        pickColour()
        // Setting 28 with a picked colour repaints the line, and setting 27 brings back the
        // original colour.
        assertNotEquals(line, pixels().first)
        setting(27).performClick()
        assertEquals(line, pixels().first)

        setting(31).performClick()
        // Setting 31 turns off multi finger zoom on the model's zoomable state.
        assertEquals(false, model.zoomableState.multiFingerZoom)
    }

    @Test
    fun aNodeStyledAfterTheNodeDefaultsStartsFromThem() {
        open()
        menu("Settings")
        tap("Make Bold")
        Espresso.pressBack()
        clickOn("Alpha right")
        tap("Design Icon")
        tap("Zoom In")
        fun style(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().config[SemanticsProperties.Text][0].spanStyles[0].item.run { fontWeight to fontSize }
        // Zoom In on the selected node raises its size from 16 to 17 and keeps the bold taken from
        // the defaults. The untouched left node stays bold at 16.
        assertEquals(FontWeight.Bold to 17.sp, style("Alpha right"))
        assertEquals(FontWeight.Bold to 16.sp, style("Alpha left"))
    }
}
