/*
 * Holds one Tag table row, with deleted typed as Boolean.
 */
package database

data class Tag(
  val id: Long,
  val cloudId: String?,
  val uuid: String,
  val title: String,
  val deleted: Boolean,
  val createdDate: Long,
  val editedDate: Long
)
