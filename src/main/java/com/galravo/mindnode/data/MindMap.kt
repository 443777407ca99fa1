/*
 * Moves MindMap values between the app and the database through extension functions on
 * AppDatabase. Reads pass each row through mapper, and writes join the tag list into one
 * comma-separated string, so both directions must keep the same separator. Insert and update find
 * rows by uuid.
 */
package com.galravo.mindnode.data

import kotlinx.serialization.Serializable

/**
 * insertMindMap does not pass id, cloudId or deleted, so values set on those fields are not
 * written when a map is inserted.
 */
@Serializable
data class MindMap(
    val id: Long? = null,
    val uuid: String,
    val cloudId: String?,
    val version: Long,
    val title: String,
    val content: String,
    val paintContent: String,
    val pinned: Boolean,
    val color: Long,
    val stateUUID: String?,
    val tagUIDs: List<String>,
    val createdDate: Long,
    val editedDate: Long,
    val deleted: Boolean,
)

/**
 * Stored tag list is one comma-joined string; an empty column reads back as no tags.
 */
private fun mapper(
    id: Long,
    uuid: String,
    cloudId: String?,
    version: Long,
    title: String,
    content: String,
    paintContent: String,
    pinned: Boolean,
    color: Long,
    stateUUID: String?,
    tagUIDs: String,
    createdDate: Long,
    editedDate: Long,
    deleted: Boolean
) =
    MindMap(
        id,
        uuid,
        cloudId,
        version,
        title,
        content,
        paintContent,
        pinned,
        color,
        stateUUID,
        if (tagUIDs.isEmpty()) listOf() else tagUIDs.split(','),
        createdDate,
        editedDate,
        deleted
    )

/**
 * Each returned row is built by mapper, so tags come back as a list.
 */
fun AppDatabase.getUndeletedMindMaps(): List<MindMap> =
    db.mindMapQueries.selectAllUndeleted(::mapper).executeAsList()

fun AppDatabase.insertMindMap(mindmap: MindMap) {
    db.mindMapQueries.insertMindMap(
        mindmap.uuid,
        mindmap.version,
        mindmap.title,
        mindmap.content,
        mindmap.paintContent,
        mindmap.pinned,
        mindmap.color,
        mindmap.stateUUID,
        mindmap.tagUIDs.joinToString(","),
        mindmap.createdDate,
        mindmap.editedDate
    )
}

/**
 * Rewrites the row whose uuid matches; createdDate, cloudId and deleted are not passed and so are
 * not changed by this call.
 */
fun AppDatabase.updateMindMap(mindmap: MindMap) {
    db.mindMapQueries.updateMindMap(
        mindmap.version,
        mindmap.title,
        mindmap.content,
        mindmap.paintContent,
        mindmap.pinned,
        mindmap.color,
        mindmap.stateUUID,
        mindmap.tagUIDs.joinToString(","),
        mindmap.editedDate,
        mindmap.uuid
    )
}

/**
 * Sets one pinned value on every listed map, matched by uuid; all other fields of the passed
 * objects are ignored.
 */
fun AppDatabase.updatePinned(mindmaps: List<MindMap>, pinned: Boolean) {
    db.mindMapQueries.updatePinned(pinned, mindmaps.map { it.uuid })
}

/**
 * Every listed map gets the same tags, for example ["a","b"] stored as "a,b".
 */
fun AppDatabase.updateTags(mindmaps: List<MindMap>, tagUIDs: List<String>) {
    db.mindMapQueries.updateTagUIDs(tagUIDs.joinToString(","), mindmaps.map { it.uuid })
}

/**
 * Returns null when no row has this uuid.
 */
fun AppDatabase.getMindMap(uuid: String) =
    db.mindMapQueries.selectOne(uuid, ::mapper).executeAsOneOrNull()

fun AppDatabase.deleteMindMap(mindMap: MindMap) {
    // Maps never synced to the cloud are deleted outright; synced ones are only marked as removed
    if (mindMap.cloudId == null)
        db.mindMapQueries.deleteMindMap(mindMap.uuid)
    else {
        // Passes the current time in epoch milliseconds along with the uuid.
        db.mindMapQueries.removeMindMap(System.currentTimeMillis(), mindMap.uuid)
    }
}
