/*
 * Converts tags between Kotlin and the tagQueries statements on AppDatabase: reads pass each row
 * through mapper into a Tag, and writes hand over its fields one by one.
 */
package com.galravo.mindnode.data

import java.util.UUID

/**
 * editedDate defaults to createdDate, so a new tag starts with equal times; insertTag never passes
 * id.
 */
data class Tag(
    val id: Long? = null,
    val cloudId: String? = null,
    val uuid: String = UUID.randomUUID().toString(),
    val title: String,
    val createdDate: Long = System.currentTimeMillis(),
    val editedDate: Long = createdDate,
    val deleted: Boolean = false
)

/**
 * The row supplies deleted before createdDate, unlike Tag's constructor, so this reorders the
 * arguments.
 */
private fun mapper(
    id: Long,
    cloudId: String?,
    uuid: String,
    title: String,
    deleted: Boolean,
    createdDate: Long,
    editedDate: Long
) = Tag(id, cloudId, uuid, title, createdDate, editedDate, deleted)

fun AppDatabase.getUndeletedTags(): List<Tag> =
    db.tagQueries.getUndeletedTags(::mapper).executeAsList()

fun AppDatabase.insertTag(tag: Tag) {
    db.tagQueries.insertTag(tag.cloudId, tag.uuid, tag.title, tag.deleted, tag.createdDate, tag.editedDate)
}

fun AppDatabase.updateTagTitle(uuid: String, title: String) {
    // Passes the current time with the new title, and uuid picks the row.
    db.tagQueries.updateTagTitle(title, System.currentTimeMillis(), uuid)
}

fun AppDatabase.deleteTag(tag: Tag) {
    // Like maps: tags never synced are deleted outright, synced ones only marked as removed
    if (tag.cloudId == null)
        db.tagQueries.deleteTag(tag.uuid)
    else
        db.tagQueries.removeTag(System.currentTimeMillis(), tag.uuid)
}
