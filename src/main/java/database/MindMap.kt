/*
 * Holds one MindMap table row, field for field; pinned and deleted are INTEGER columns typed here
 * as Boolean.
 */
package database

data class MindMap(
  val id: Long,
  val uuid: String,
  val cloudId: String?,
  val version: Long,
  val title: String,
  val content: String,
  val paintContent: String,
  val pinned: Boolean,
  val color: Long,
  val stateUUID: String?,
  val tagUIDs: String,
  val createdDate: Long,
  val editedDate: Long,
  val deleted: Boolean
)
