package com.galravo.mindnode.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galravo.mindnode.activities.EditorActivity
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import com.galravo.mindnode.mapper.core.model.nodes.TwoListsCentralNode
import com.galravo.mindnode.saveTestMaps
import com.galravo.mindnode.testMap
import com.galravo.mindnode.ui.components.editor.EditorViewModel
import org.junit.After
import org.junit.Rule
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The editor as a user meets it: EditorActivity opened on a map, driven through its screen. */
@Config(qualifiers = "w640dp-h800dp")
abstract class EditorTest {

    /**
     * The rule is empty because each activity is launched through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    // an editor left open would keep Compose from getting idle in the next test
    @After
    fun close() {
        // Work still queued on the main looper runs before the editors close.
        ShadowLooper.idleMainLooper()
        scenarios.forEach { it.close() }
    }

    /**
     * Every launched scenario is kept here, so close() shuts even the ones a test replaced.
     */
    private val scenarios = mutableListOf<ActivityScenario<EditorActivity>>()

    lateinit var scenario: ActivityScenario<EditorActivity>
    lateinit var activity: EditorActivity

    /** Opens the editor on [map] (saved first unless [saved]), or on a new map for null. */
    fun open(map: MindMap? = testMap("Alpha"), saved: Boolean = false): EditorViewModel {
        val intent = Intent(ApplicationProvider.getApplicationContext(), EditorActivity::class.java)
        // A map opened with saved = true is not stored again.
        if (map != null && !saved) saveTestMaps(map)
        map?.let { intent.putExtra(EditorActivity.UUIDKey, it.uuid) }
        // Earlier editors are closed first, so only one is live and activity always refers to the
        // newest.
        scenarios.forEach { it.close() }
        // Launching for a result lets scenario.result be read once the editor finishes.
        scenario = ActivityScenario.launchActivityForResult<EditorActivity>(intent).onActivity { activity = it }.also { scenarios += it }
        // Opening counts as done once the centre node, titled "<title> centre", is on screen.
        if (map != null) until { compose.onAllNodesWithText("${map.title} centre").fetchSemanticsNodes().isNotEmpty() }
        return activity.model
    }

    /** A frame as the device draws it (the drawing learns its viewport size while it is drawn). */
    fun picture(): Bitmap {
        compose.waitForIdle()
        // The frame is drawn directly from the decor view, then posted work is run.
        return activity.window.decorView.run { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) } }
            .also { ShadowLooper.idleMainLooper() }
    }

    /** Waits for [condition], letting the main thread run what the editor's background work posts to it. */
    fun until(condition: () -> Boolean) = compose.waitUntil(20000) { ShadowLooper.idleMainLooper(); condition() }

    fun clickOn(text: String) = compose.onNodeWithText(text).performClick()
    fun tap(description: String) = compose.onNodeWithContentDescription(description).performClick()
    fun menu(item: String) {
        tap("More Options Menu Icon")
        clickOn(item)
    }
    // the settings in their order on screen: 2 dark theme, 4 theme background, 5 background colour,
    // 17 reset node defaults, 27 reset connection colour, 28 connection colour, 31 multi-finger zoom
    fun setting(index: Int) = compose.onNodeWithText("Interface").onParent().onChildAt(index).performScrollTo()
    fun pickColour() {
        // The colour dialog is the last root, and a tap at its centre picks a colour.
        compose.onAllNodes(isRoot()).onLast().performTouchInput { click(center) }
        Espresso.pressBack()
    }
    /**
     * Replacing the text and then sending the IME action confirms it, the same as the keyboard's
     * done key.
     */
    fun type(text: String) = compose.onNode(hasSetTextAction()).run { performTextReplacement(text); performImeAction() }

    /**
     * This assumes a TwoListsCentralNode whose children are all MapStyledTextNode; anything else
     * throws ClassCastException.
     */
    fun texts() = (activity.model.layoutMapper.map.center as TwoListsCentralNode).let { center ->
        center.left.map { (it as MapStyledTextNode).text } to center.right.map { (it as MapStyledTextNode).text }
    }
}
