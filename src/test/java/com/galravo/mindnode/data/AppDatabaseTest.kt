/*
 * Runs AppDatabase against the Robolectric app's database. It checks how maps and tags are
 * ordered, updated, pinned, tagged and deleted. Maps list by newest edit first and tags by newest
 * creation first. A row with no cloudId is removed when deleted, while a row with a cloudId is
 * kept with deleted set and drops out of the undeleted lists.
 */
package com.galravo.mindnode.data

import androidx.test.core.app.ApplicationProvider
import com.galravo.mindnode.controller.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val database = AppDatabase(context, AppSettings(context))

    /**
     * tagUIDs starts as a list holding one empty string. Map b, which is never retagged, reads it
     * back as an empty list.
     */
    private fun map(uuid: String, editedDate: Long, cloudId: String? = null) = MindMap(
        uuid = uuid, cloudId = cloudId, version = 1, title = "Map $uuid", content = "{}",
        paintContent = "[]", pinned = false, color = 0, stateUUID = null, tagUIDs = listOf(""),
        createdDate = 1, editedDate = editedDate, deleted = false
    )

    @Test
    fun mapsAreStoredUpdatedPinnedTaggedAndDeleted() {
        database.insertMindMap(map("a", editedDate = 10))
        database.insertMindMap(map("b", editedDate = 20, cloudId = "cloud-b"))
        // Ordered by editedDate, descending: b (20) comes before a (10).
        assertEquals(listOf("b", "a"), database.getUndeletedMindMaps().map { it.uuid })

        // The whole row is replaced from the given map, so a's editedDate becomes 30 along with
        // the new title and content.
        database.updateMindMap(map("a", editedDate = 30).copy(title = "Renamed", content = "{\"x\":1}"))
        val a = database.getMindMap("a")!!
        assertEquals("Renamed", a.title)
        assertEquals("{\"x\":1}", a.content)
        // With editedDate 30, a now comes ahead of b (20).
        assertEquals(listOf("a", "b"), database.getUndeletedMindMaps().map { it.uuid })

        // Pins every undeleted map in one call.
        database.updatePinned(database.getUndeletedMindMaps(), true)
        // Only a is retagged; b keeps its stored tags.
        database.updateTags(listOf(a), listOf("t1", "t2"))
        assertTrue(database.getUndeletedMindMaps().all { it.pinned })
        assertEquals(listOf("t1", "t2"), database.getMindMap("a")!!.tagUIDs)
        assertEquals(listOf<String>(), database.getMindMap("b")!!.tagUIDs)

        // never synced: gone for good; synced: kept, marked deleted
        database.deleteMindMap(map("a", 0))
        database.deleteMindMap(map("b", 0, cloudId = "cloud-b"))
        assertNull(database.getMindMap("a"))
        assertTrue(database.getMindMap("b")!!.deleted)
        // The soft-deleted b is still stored but no longer listed.
        assertEquals(emptyList<MindMap>(), database.getUndeletedMindMaps())
    }

    @Test
    fun tagsAreCreatedRenamedDeletedAndListedNewestFirst() {
        val old = Tag(title = "old", createdDate = 1)
        val new = Tag(title = "new", createdDate = 2)
        val synced = Tag(title = "synced", cloudId = "cloud", createdDate = 3)
        listOf(old, new, synced).forEach(database::insertTag)
        // Ordered by createdDate, descending: 3, 2, 1.
        assertEquals(listOf("synced", "new", "old"), database.getUndeletedTags().map { it.title })

        database.updateTagTitle(old.uuid, "renamed")
        // The renamed tag now comes ahead of tags created after it, so renaming changes its place
        // in the list.
        assertEquals(listOf("renamed", "synced", "new"), database.getUndeletedTags().map { it.title })

        database.deleteTag(new)
        database.deleteTag(synced)
        assertEquals(listOf("renamed"), database.getUndeletedTags().map { it.title })
        // The synced tag's row is still stored, flagged deleted.
        assertEquals(1, database.db.tagQueries.getTag(synced.uuid).executeAsList().count { it.deleted })
        // The never-synced tag's row is gone.
        assertNull(database.db.tagQueries.getTag(new.uuid).executeAsOneOrNull())
    }
}
