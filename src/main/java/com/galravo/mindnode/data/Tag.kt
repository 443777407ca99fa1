package com.galravo.mindnode.data

import java.util.UUID

/**
 * Each new tag gets a random UUID; editedDate starts equal to createdDate.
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
