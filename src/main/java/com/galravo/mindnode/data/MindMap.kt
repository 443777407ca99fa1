package com.galravo.mindnode.data

import kotlinx.serialization.Serializable

/**
 * Marked for kotlinx.serialization; id defaults to null so instances can be built and decoded
 * without one, unlike every other field.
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
