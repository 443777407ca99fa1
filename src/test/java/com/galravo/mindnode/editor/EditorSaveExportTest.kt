/*
 * Robolectric tests of how the editor stores and hands out maps: saving to the test database from
 * the menu and on pause, the back-button flow that returns a result to the main screen, the ad
 * toast on opening, and exports into a folder the user picks. `Folder` is a document provider
 * backed by files in the cache directory. `pickFolder` answers the editor's picker request with
 * that provider's tree URI, waits for the export result, and returns the single file written. Each
 * export test deletes its file before the next export, because `pickFolder` expects exactly one.
 */
package com.galravo.mindnode.editor

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import com.galravo.mindnode.MainActivity
import com.galravo.mindnode.data.getMindMap
import com.galravo.mindnode.saveTestMaps
import com.galravo.mindnode.testDatabase
import com.galravo.mindnode.testMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics mode is needed for `picture()` and for decoding the exported images.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorSaveExportTest : EditorTest() {

    /**
     * Saving runs in the background, so this polls the database until the stored content of [uuid]
     * contains [text].
     */
    private fun saved(uuid: String, text: String) = until { testDatabase().getMindMap(uuid)?.content?.contains(text) == true }

    @Test
    fun savesANewMapFromTheMenuAndAnExistingOneWhenTheEditorPauses() {
        val fresh = open(null)
        // A frame is drawn before editing so that the drawing has a viewport size when the map is
        // saved.
        picture()
        tap("Add Sub Node")
        type("Beta")
        menu("Save")
        // The new map gets its record only after the save finishes, so its UUID is read after this
        // wait.
        until { fresh.currentMindMap != null }
        saved(fresh.currentMindMap!!.uuid, "Beta")

        open()
        picture()
        clickOn("Alpha right")
        tap("Add Sub Node")
        type("Gamma")
        // Moving the editor back to STARTED pauses it, and that alone must store the new node.
        scenario.moveToState(Lifecycle.State.STARTED)
        saved("uuid-Alpha", "Gamma")
        // The record keeps createdDate 1 after the save on pause.
        assertEquals(1L, testDatabase().getMindMap("uuid-Alpha")!!.createdDate)
    }

    @Test
    fun backAsksToSaveAndExitAndTheMainScreenGetsTheResult() {
        saveTestMaps(testMap("Alpha"))
        // The main screen is launched first so that it has an outstanding editor request for the
        // result to be fed into at the end.
        val main = ActivityScenario.launch(MainActivity::class.java)
        until { compose.onAllNodesWithText("Alpha").fetchSemanticsNodes().isNotEmpty() }
        clickOn("Alpha")
        // `saved = true` skips saving again, because the map was stored above.
        open(testMap("Alpha"), saved = true)
        // before the first frame there is no drawing to save: the editor says so and stays
        tap("Back Icon")
        clickOn("Confirm")
        until { ShadowToast.getTextOfLatestToast() == "Mindmap couldn't be saved" }
        picture()
        clickOn("Alpha centre")
        tap("Edit Node")
        type("Omega")
        // Once a frame exists, the same confirm both saves and finishes the editor.
        clickOn("Confirm")
        until { activity.isFinishing }
        val result = scenario.result
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The default of true for "deleted" makes a missing key fail the check, not pass it.
        assertEquals(listOf("uuid-Alpha", true, false), result.resultData.extras!!.run { listOf(getString("uuid"), getBoolean("updated"), getBoolean("deleted", true)) })
        // Robolectric does not deliver results between activities, so the editor's result is
        // handed by hand to the intent the main screen started for a result.
        main.onActivity { shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, result.resultCode, result.resultData) }
        // The list shows the new text, because editing the centre node changed the title shown on
        // the main screen.
        until { compose.onAllNodesWithText("Omega").fetchSemanticsNodes().isNotEmpty() }
        main.close()
    }

    @Test
    fun openingTheEditorShowsTheAd() {
        open()
        // Opening the editor must leave "Ad" as the latest toast.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast())
    }

    /** The folder the user picks in the system's document picker: documents are files in cacheDir/picked. */
    class Folder : ContentProvider() {
        /**
         * The folder is created on every access, so it exists before any query, create or open.
         */
        private val dir get() = File(context!!.cacheDir, "picked").apply { mkdirs() }
        /**
         * The document ID "root" is the folder itself, and any other ID is a file name inside it.
         */
        private fun file(uri: Uri) = DocumentsContract.getDocumentId(uri).let { if (it == "root") dir else File(dir, it) }
        override fun onCreate() = true
        /**
         * A children URI lists every file name in the folder as an ID; any other URI yields just
         * its own ID. Every requested column holds the ID, except the MIME type, which marks root
         * as a folder.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = MatrixCursor(projection).apply {
            val ids = if (uri.lastPathSegment == "children") dir.list()!!.toList() else listOf(DocumentsContract.getDocumentId(uri))
            ids.forEach { id -> addRow(projection!!.map { if (it == Document.COLUMN_MIME_TYPE) (if (id == "root") Document.MIME_TYPE_DIR else "*/*") else id }) }
        }
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            val uri = extras!!.getParcelable<Uri>(DocumentsContract.EXTRA_URI)!!
            val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
            // A create request makes an empty file named after the display name. Any other call
            // renames the file the URI points to.
            if (method == "android:createDocument") File(dir, name).createNewFile() else file(uri).renameTo(File(dir, name))
            // The returned document ID is the file name, which is exactly what `file` resolves on
            // later opens.
            return Bundle().apply { putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, name)) }
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun pickFolder(): File {
        // The authority "picked" must match the tree URI sent below, or the editor's document
        // calls would not reach this provider.
        Robolectric.setupContentProvider(Folder::class.java, "picked")
        // The picker is the intent the editor last started for a result. Only the answer to it is
        // simulated here.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri("picked", "root")))
        until { activity.model.exportResult != null }
        // Fails unless the export left exactly one file in the folder.
        return File(activity.cacheDir, "picked").listFiles()!!.single()
    }

    @Test
    fun exportsMindNodePngAndPdf() {
        open()
        picture()
        clickOn("Alpha right")
        tap("Add Sub Node")
        type("Beta")
        menu("Export MindNode")
        val mindnode = pickFolder()
        // The confirmation appears once the export is done, and it offers a View action.
        compose.onNodeWithText("Mind maps exported").assertExists()
        assertTrue(mindnode.name.endsWith(".mindnode") && mindnode.readText().contains("Beta"))
        clickOn("View")
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // with no app to view the file, the tap does nothing
        shadowOf(activity.application).checkActivities(true)
        clickOn("View")
        shadowOf(activity.application).checkActivities(false)
        Espresso.pressBack()
        // The file is removed so that the next export is again the only file in the folder.
        mindnode.delete()

        menu("Export image")
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        // Setting the slider to 2 must be echoed in the label as "Scale 2.0".
        compose.onNodeWithText("Scale 2.0").assertExists()
        clickOn("Export")
        val png = pickFolder()
        assertTrue(BitmapFactory.decodeFile(png.path).width > 100)
        clickOn("Cancel")
        // Cancel closes the export confirmation.
        compose.onNodeWithText("Mind maps exported").assertDoesNotExist()
        png.delete()

        // Robolectric has no PdfDocument to draw into, so only the file is made here
        menu("Export PDF")
        clickOn("Export")
        assertTrue(pickFolder().name.endsWith(".pdf"))
    }

    @Test
    fun aCancelledExportEndsThePreview() {
        open()
        menu("Export image")
        clickOn("Export")
        // The picker comes back cancelled with no data.
        shadowOf(activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null) }
        clickOn("Alpha left") // the nodes are drawn again, now as the preview flag says
        compose.onNodeWithText("Alpha right").performTouchInput { longClick() }
        // The node menu opening again shows the editor is interactive once more after the
        // cancelled export.
        compose.onNodeWithText("Copy").assertExists()
    }

    @Test
    fun anImageExportedBelowScaleOneHasItsBackgroundAllOver() {
        val model = open()
        menu("Settings")
        // Opens the background colour setting; its colour dialog is the last root, and
        // `pickColour` taps that root's centre.
        setting(5).performClick()
        pickColour()
        compose.waitForIdle()
        Espresso.pressBack()
        menu("Export image")
        // At scale 0.5 the rendered map is smaller than before. The assertion expects the
        // background colour even in the corner pixel.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        clickOn("Export")
        val png = BitmapFactory.decodeFile(pickFolder().path)
        // Fails unless the corner pixel is exactly the chosen background colour in ARGB.
        assertEquals(model.background!!.toArgb(), png.getPixel(0, 0))
    }
}
