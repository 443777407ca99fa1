/*
 * Runs the app under Robolectric from stored maps to an open editor. The main screen must list
 * both maps, and a tap must start EditorActivity. The editor, launched with that same intent, must
 * then show the map's texts.
 */
package com.galravo.mindnode

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.galravo.mindnode.activities.EditorActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun mainScreenListsTheSavedMapsAndOpensOneInTheEditor() {
        saveTestMaps(testMap("Alpha"), testMap("Beta"))
        val main = ActivityScenario.launch(MainActivity::class.java)
        // The list appears asynchronously, so the test waits up to five seconds for it before
        // asserting.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Alpha").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Beta").assertExists()

        compose.onNodeWithText("Alpha").performClick()
        lateinit var intent: android.content.Intent
        // Robolectric records the started activity instead of running it, so the intent is read
        // back here and launched by hand.
        main.onActivity { intent = shadowOf(it).nextStartedActivityForResult.intent }
        assertEquals(EditorActivity::class.java.name, intent.component?.className)

        ActivityScenario.launch<EditorActivity>(intent)
        compose.waitUntil(5000) { compose.onAllNodesWithText("Alpha centre").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Alpha right").assertExists()
    }
}
