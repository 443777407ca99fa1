/*
 * Drives MainActivity under Robolectric and checks both the screen and the stored data after each
 * step. Each test stores maps, launches the activity through start and waits for the list. The
 * helpers find nodes by text or content description, and answer plays the part of the editor or a
 * system picker by replying to the last activity started for a result. FolderProvider stands in
 * for the system's documents tree over a directory in the app's files, so exports and imports go
 * through real files the test can read back.
 */
package com.galravo.mindnode

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.core.os.bundleOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import com.galravo.mindnode.activities.EditorActivity
import com.galravo.mindnode.controller.importexport.MindNodeExporter.ExportOptions
import com.galravo.mindnode.controller.importexport.MindNodeImporter
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.data.Tag
import com.galravo.mindnode.data.getMindMap
import com.galravo.mindnode.data.getUndeletedTags
import com.galravo.mindnode.data.insertMindMap
import com.galravo.mindnode.data.insertTag
import com.galravo.mindnode.data.updateMindMap
import com.galravo.mindnode.sketchable.layers.ColoredPath
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.utils.format
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Each job of the main screen, run from MainActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    /**
     * An empty rule, so each test launches the activity itself, after its maps are stored.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var main: ActivityScenario<MainActivity>

    /**
     * The maps are saved before launch so the first load finds them; waiting for the last title
     * shows the list has been drawn.
     */
    private fun start(vararg maps: MindMap) {
        saveTestMaps(*maps)
        main = ActivityScenario.launch(MainActivity::class.java)
        shows(maps.last().title)
    }

    // A job that ends with an update still queued, or a screen left open with a search running,
    // would leave the next test's compose stuck
    @After
    fun settle() {
        compose.waitForIdle()
        main.close()
    }

    /**
     * Both poll for up to five seconds and fail with a timeout if the screen never gets there.
     */
    private fun shows(text: String) =
        compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun hides(text: String) =
        compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    private fun click(description: String) = compose.onNodeWithContentDescription(description).performClick()

    private fun clickText(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Long-presses each title in turn; the tests use this to start or extend a selection.
     */
    private fun select(vararg titles: String) = titles.forEach { compose.onNodeWithText(it).performTouchInput { longClick() } }

    /**
     * onActivity runs the block on the main thread and returns after it, so result is set by the
     * time it is read.
     */
    private fun <T> activity(block: (MainActivity) -> T): T {
        var result: T? = null
        main.onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Matches nodes whose semantics Role equals the given one, to tell a tag's checkbox or tab
     * apart from other nodes with the same text.
     */
    private fun role(role: Role) = SemanticsMatcher.expectValue(SemanticsProperties.Role, role)

    /**
     * Read through onActivity on each access, so it is the model the activity holds at that
     * moment.
     */
    private val model get() = activity { it.model }

    /** Answers what the screen started last for a result, as the editor or a picker would. */
    private fun answer(data: Intent): Intent = activity {
        // Each call consumes one recorded start, so answers must match the starts one for one. The
        // request is returned so tests can check its extras.
        shadowOf(it).nextStartedActivityForResult.intent.also { request ->
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, data)
        }
    }

    @Test
    fun mapsAreListedWithPreviewsRefreshedAndShownAsGridOrList() {
        // The tag is stored before launch so the map's tag can be shown by its title.
        val tag = Tag(title = "Work").also { testDatabase().insertTag(it) }
        // A thick red horizontal stroke through the origin, which the map's preview is expected to
        // draw.
        val drawing = ColoredPath(color = Color.Red, strokeWidth = 200f).apply { moveTo(-200f, 0f); lineTo(200f, 0f) }
        start(testMap("Alpha", paintContent = SketchableSerializer.serialize(listOf(drawing.toSerializableLayer(Offset.Zero))))
            .copy(tagUIDs = listOf(tag.uuid)))
        compose.onNode(hasText("Work") and role(Role.Checkbox)).assertExists()
        // Expects the date for timestamp 1, formatted without the time.
        compose.onNodeWithText(1L.format(time = false)).assertExists()
        val view = activity { it.window.decorView }
        // Draws the whole window into a bitmap; finding pure red shows the preview was rendered
        // from paintContent.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).apply { view.draw(Canvas(this)) }
        val pixels = IntArray(view.width * view.height).apply { bitmap.getPixels(this, 0, view.width, 0, 0, view.width, view.height) }
        assertTrue(android.graphics.Color.RED in pixels)

        // Stored without the screen being told, so the list picks it up through the pull-down
        // refresh that follows.
        testDatabase().insertMindMap(testMap("Beta"))
        // A swipe from 30% to 90% of the root's height pulls down to refresh.
        compose.onRoot().performTouchInput { swipeDown(startY = height * 0.3f, endY = height * 0.9f) }
        shows("Beta")

        // The layout toggle moves the model from grid to list, and Beta must still be displayed.
        click("Layout")
        assertFalse(model.isGrid)
        compose.onNodeWithText("Beta").assertIsDisplayed()
    }

    @Test
    fun searchFindsMapsByNodeTextAndIsCleared() {
        start(testMap("Alpha"), testMap("Beta"))
        click("Search")
        // The field must take focus on opening. The query is mixed case and names node text, so
        // search is expected to ignore case and look inside maps.
        compose.onNode(hasSetTextAction()).assertIsFocused().performTextInput("beta LEFT")
        hides("Alpha")
        compose.onNodeWithText("Beta").assertIsDisplayed()
        // The first clear empties the query and brings back every map; the second closes the
        // search.
        click("Clear Search")
        shows("Alpha")
        click("Clear Search")
        // With the search closed, the top bar shows the app name again.
        compose.onNodeWithText("MindNode").assertIsDisplayed()
    }

    @Test
    fun theDrawerFiltersByATagGivenOnScreenAndTheChipClearsTheFilter() {
        val tag = Tag(title = "Work").also { testDatabase().insertTag(it) }
        start(testMap("Alpha"), testMap("Beta"))
        // Alpha is selected and given the Work tag through Categorize; back closes the dialog.
        select("Alpha")
        click("More")
        clickText("Categorize")
        compose.onNode(hasText("Work") and hasAnyAncestor(isDialog())).performClick()
        pressBack()
        click("Tags")
        compose.onNodeWithText("All").assertIsDisplayed()
        // The drawer shows tags as tabs after All; picking Work filters the list and sets the
        // model's selected tag.
        compose.onNode(hasText("Work") and role(Role.Tab)).performClick()
        hides("Beta")
        compose.onNodeWithText("Alpha").assertExists()
        assertEquals(tag.uuid, model.selectedTag?.uuid)
        // The clickable child of the Work text on the filter chip lifts the filter.
        compose.onNode(hasClickAction() and hasParent(hasText("Work"))).performClick()
        shows("Beta")
    }

    @Test
    fun newAndOpenedMapsComeBackFromTheEditorAndTheRatingPromptRuns() {
        start(testMap("Alpha"), testMap("Beta"))
        val db = testDatabase()
        // Builds the editor's reply: the map's uuid plus a flag telling whether it was deleted or
        // updated.
        fun result(uuid: String, key: String) = Intent().putExtra(EditorActivity.UUIDKey, uuid).putExtra(key, true)

        clickText("Alpha")
        // Replying to Alpha's opening with the deleted flag drops it from the list.
        answer(result("uuid-Alpha", EditorActivity.DeletedKey))
        hides("Alpha")

        click("Add Note")
        // Gamma is stored as the editor would have stored it before replying.
        db.insertMindMap(testMap("Gamma"))
        // A new map's request carries no uuid, yet the updated reply still brings Gamma in, first
        // in the list.
        assertNull(answer(result("uuid-Gamma", EditorActivity.UpdatedKey)).getStringExtra(EditorActivity.UUIDKey))
        shows("Gamma")
        assertEquals("Gamma", model.mindmaps.first().title)

        clickText("Beta")
        db.updateMindMap(testMap("Beta").copy(title = "Beta 2"))
        // An opened map's request carries its uuid, and the updated reply swaps Beta for its
        // renamed row.
        assertEquals("uuid-Beta", answer(result("uuid-Beta", EditorActivity.UpdatedKey)).getStringExtra(EditorActivity.UUIDKey))
        shows("Beta 2")
        hides("Beta")
        assertEquals(listOf("Gamma", "Beta 2"), model.mindmaps.map { it.title })
        // No Play store answers here, so no review shows and the last rating time stays unset
        assertEquals(0L, activity { it.appSettings.lastTimeRatedApp })
    }

    @Test
    fun aSearchLeavesOutAMapEditedSoThatItNoLongerMatches() {
        start(testMap("Alpha"), testMap("Beta"))
        click("Search")
        compose.onNode(hasSetTextAction()).performTextInput("alpha left")
        hides("Beta")
        clickText("Alpha")
        // The map keeps Alpha's title and uuid but takes Omega's content, so it no longer matches
        // alpha left.
        testDatabase().updateMindMap(testMap("Omega", uuid = "uuid-Alpha").copy(title = "Alpha"))
        answer(Intent().putExtra(EditorActivity.UUIDKey, "uuid-Alpha").putExtra(EditorActivity.UpdatedKey, true))
        // After the update reply the running search is applied again, so Alpha drops out.
        hides("Alpha")
    }

    @Test
    fun mapsAreSelectedPinnedAndUnpinned() {
        start(testMap("Alpha"), testMap("Beta"))
        val db = testDatabase()
        // Reads the pinned flags straight from the database, in Alpha, Beta order.
        fun pinned() = listOf("uuid-Alpha", "uuid-Beta").map { db.getMindMap(it)!!.pinned }
        select("Alpha")
        // With a selection active, a tap toggles: the count goes to 2, back to 1, and the third
        // tap selects Beta again.
        clickText("Beta")
        shows("2")
        clickText("Beta")
        shows("1")
        clickText("Beta")
        click("Pin")
        // Pinning ends selection mode, so the app title returns.
        shows("MindNode")
        assertEquals(listOf(true, true), pinned())
        select("Alpha", "Beta")
        click("Unpin")
        // Polled in the database, as the write may land after the click returns.
        compose.waitUntil(5000) { pinned() == listOf(false, false) }
        select("Beta")
        // Clearing the selection also brings back the title bar.
        click("Clear Selected")
        shows("MindNode")
    }

    @Test
    fun theSelectionIsDeletedOnlyAfterConfirming() {
        start(testMap("Alpha"), testMap("Beta"))
        select("Alpha")
        click("Delete")
        // Cancel leaves the map in place; only Confirm removes it from both the list and the
        // database.
        clickText("Cancel")
        compose.onNodeWithText("Alpha").assertExists()
        click("Delete")
        clickText("Confirm")
        hides("Alpha")
        assertNull(testDatabase().getMindMap("uuid-Alpha"))
        compose.onNodeWithText("Beta").assertExists()
    }

    @Test
    fun aMapIsSharedAsMindNodeFileThroughTheShareSheet() {
        start(testMap("Alpha"))
        select("Alpha")
        click("Share")
        // Share starts a chooser rather than a request for a result, so it is read from
        // nextStartedActivity.
        val chooser = activity { shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "application/mindnode"), listOf(send.action, send.type))
        // The file is offered through the app's FileProvider authority.
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.galravo.mindnode.fileprovider", uri.authority)
        // Reading the shared uri back with the importer checks that it is a valid .mindnode file
        // with the same content.
        val shared = MindNodeImporter.convertUri(ApplicationProvider.getApplicationContext(), uri)
        assertEquals(testMap("Alpha").content, (shared as MindNodeImporter.ImportResult.Success).mindMap.content)
    }

    @Test
    fun tagsAreCreatedRenamedDeletedAndGivenToTheSelection() {
        start(testMap("Alpha"))
        select("Alpha")
        click("More")
        clickText("Categorize")
        // Each name is typed, then the control described as cancel is clicked, after which the tag
        // must be listed.
        listOf("Work", "Temp").forEach {
            compose.onNode(hasSetTextAction()).performTextInput(it)
            click("cancel")
            shows(it)
        }
        // Matches the option buttons of a tag row in edit mode, beside its text field. In the
        // steps below, the first saves the new name and the second deletes the tag.
        val editing = hasContentDescription("Tag Option") and hasAnySibling(hasSetTextAction())
        compose.onNode(hasContentDescription("Tag Option") and hasParent(hasText("Work"))).performClick()
        compose.onNode(hasSetTextAction() and hasText("Work")).performTextReplacement("Home")
        compose.onAllNodes(editing)[0].performClick()
        shows("Home")
        compose.onNode(hasContentDescription("Tag Option") and hasParent(hasText("Home"))).performClick()
        compose.onAllNodes(editing)[1].performClick()
        hides("Home")
        // Temp, the remaining tag, is given to the selected map before the dialog closes.
        compose.onNode(hasText("Temp") and hasAnyAncestor(isDialog())).performClick()
        pressBack()
        val tags = testDatabase().getUndeletedTags()
        assertEquals(listOf("Temp"), tags.map { it.title })
        // The database must hold only Temp, and Alpha must carry its uuid alone.
        assertEquals(listOf(tags[0].uuid), testDatabase().getMindMap("uuid-Alpha")!!.tagUIDs)
        compose.onNode(hasText("Temp") and role(Role.Checkbox)).assertExists()
    }

    @Test
    fun theSelectionIsExportedIntoTheChosenFolder() {
        start(testMap("Alpha"), testMap("Beta"))
        val folder = pickableFolder()
        // A tree uri for the picked folder, the form in which the folder picker answers.
        val tree = Intent().setData(DocumentsContract.buildTreeDocumentUri(FOLDER, folder.path))
        fun export(item: String, vararg titles: String) {
            select(*titles)
            click("More")
            clickText(item)
        }

        // uuid-Alpha ends in Alpha and uuid-Beta in -Beta, hence the double dash in Beta's file
        // name.
        export("Export MindNode files", "Alpha", "Beta")
        answer(tree)
        shows("Mind maps exported")
        // Named by title and the uuid's last five characters
        assertEquals(listOf("Alpha-Alpha.mindnode", "Beta--Beta.mindnode"), folder.list()!!.sorted())
        pressBack()

        export("Export PNG", "Alpha")
        // PNG export first opens an options step whose Export button leads to the folder picker.
        clickText("Export")
        answer(tree)
        // The success message offers View, and tapping it starts an ACTION_VIEW intent for the
        // file.
        shows("View")
        clickText("View")
        assertEquals(Intent.ACTION_VIEW, activity { shadowOf(it).nextStartedActivity }.action)
        // Bytes one to three of a PNG file spell PNG.
        assertEquals("PNG", File(folder, "Alpha-Alpha.png").readBytes().decodeToString(1, 4))
        // with no app to view the file, the tap does nothing
        activity { shadowOf(it.application).checkActivities(true) }
        // With checking on, starting an intent that no app resolves fails, and the screen is
        // expected to absorb that. Checking goes off again afterwards.
        clickText("View")
        activity { shadowOf(it.application).checkActivities(false) }
        pressBack()

        // PdfDocument has no native side under Robolectric, so the PDF is only asked for here
        export("Export", "Alpha", "Beta")
        clickText("Export")
        // With two maps selected, the PDF options default to one combined PDF.
        assertTrue((model.exportOptions as ExportOptions.PDFExport).singlePdf)
        // Only the folder request is checked; it gets no answer, so no PDF is written.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, activity { shadowOf(it).nextStartedActivityForResult.intent.action })
    }

    @Test
    fun mindNodeFilesAreImportedAndOtherFilesRefused() {
        start(testMap("Alpha"))
        val folder = pickableFolder()
        // A real .mindnode written with the exporter's own MindNode option, next to a text file
        // that is not one.
        val map = File(folder, "Omega.mindnode").apply { ExportOptions.MindNode.export(testMap("Omega"), outputStream()) }
        val text = File(folder, "notes.txt").apply { writeText("not a map") }
        fun import(file: File) {
            click("More")
            clickText("Import Mindmaps")
            // Answered with a document uri served by FolderProvider, which the importer opens as a
            // stream.
            answer(Intent().setData(DocumentsContract.buildDocumentUri(FOLDER, file.path)))
        }

        import(map)
        shows("Mind map imported")
        shows("Omega")
        pressBack()
        import(text)
        shows("The selected file is not valid")
        // Only the imported map was added, placed before Alpha; the text file added nothing.
        assertEquals(listOf("Omega", "Alpha"), model.mindmaps.map { it.title })
    }

    @Test
    fun removeAdsStaysUnpaidWithoutPlay() {
        start(testMap("Alpha"))
        click("More")
        // No Play billing service answers here, so the flow cannot complete and isPurchased must
        // stay false.
        clickText("Remove Ads")
        compose.waitForIdle()
        assertFalse(activity { it.removeAdsProduct.isPurchased })
    }
}

/**
 * Authority under which FolderProvider is registered for these tests.
 */
private const val FOLDER = "com.galravo.mindnode.test.folder"

/** A folder the way the system's folder picker hands one over: a documents tree, here of the files themselves. */
private fun pickableFolder(): File {
    // Registers the provider with Robolectric under this authority; the folder itself is a plain
    // directory in the app's files.
    Robolectric.setupContentProvider(FolderProvider::class.java, FOLDER)
    return File(ApplicationProvider.getApplicationContext<MindNodeApp>().filesDir, "picked").apply { mkdirs() }
}

/**
 * Documents are named by their paths. A plain provider: Robolectric queries providers in the form
 * before Android O, which DocumentsProvider refuses.
 */
class FolderProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Document ids are absolute paths, so the id turns straight into a File. A uri ending in
     * /children lists the directory, and any other uri describes the file itself.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        MatrixCursor(projection).apply {
            val file = File(DocumentsContract.getDocumentId(uri))
            (if (uri.path!!.endsWith("/children")) file.listFiles()!!.toList() else listOf(file)).forEach {
                // Only id, name and MIME type are filled, with directories typed as documents
                // directories and every file as generic binary. MatrixCursor skips columns missing
                // from the projection.
                newRow().add(Document.COLUMN_DOCUMENT_ID, it.path).add(Document.COLUMN_DISPLAY_NAME, it.name)
                    .add(Document.COLUMN_MIME_TYPE, if (it.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream")
            }
        }
    // DocumentsContract's createDocument and renameDocument
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // The document's uri comes in the "uri" entry and the new name under the display-name key.
        // The answer carries the resulting document's uri, also under "uri".
        val uri = extras!!.getParcelable("uri", Uri::class.java)!!
        val file = File(DocumentsContract.getDocumentId(uri))
        val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
        // Creating makes an empty file in the folder; any other method renames the file within its
        // own parent.
        val made = if (method == "android:createDocument") File(file, name).apply { createNewFile() }
            else File(file.parent, name).also { file.renameTo(it) }
        return bundleOf("uri" to DocumentsContract.buildDocumentUriUsingTree(uri, made.path))
    }
    /**
     * Opens the file at the id's path in the requested mode, so exports write and imports read
     * real files.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))
    /**
     * These operations do nothing and report no rows changed.
     */
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
