/*
 * Wraps SQL access to the Tag table behind a driver. Read methods return Query objects whose row
 * mapper reads the seven columns by position and passes them to a caller's lambda or builds a Tag.
 * Write methods run one statement with bound parameters and then call notifyQueries for "Tag".
 * Because every read query registers its listeners on "Tag", any write here lets subscribed
 * queries re-run. Tags can be soft-removed by setting the deleted flag and editedDate, or
 * hard-deleted by removing the row.
 */
package database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class TagQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by index 0 to 6, matching the SELECT * order id, cloudId, uuid, title,
   * deleted, createdDate, editedDate. Only cloudId may be null; a null in any other column makes
   * the !! throw NullPointerException.
   */
  public fun <T : Any> getAllTags(mapper: (
    id: Long,
    cloudId: String?,
    uuid: String,
    title: String,
    deleted: Boolean,
    createdDate: Long,
    editedDate: Long,
  ) -> T): Query<T> = Query(393869325, arrayOf("Tag"), driver, "Tag.sq", "getAllTags",
      """SELECT * FROM Tag""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * Passes a lambda that builds a Tag in the same field order the mapper receives.
   */
  public fun getAllTags(): Query<Tag> = getAllTags { id, cloudId, uuid, title, deleted,
      createdDate, editedDate ->
    Tag(
      id,
      cloudId,
      uuid,
      title,
      deleted,
      createdDate,
      editedDate
    )
  }

  /**
   * Keeps only rows with deleted = 0, so tags soft-removed by removeTag or removeTags drop out,
   * with the most recently edited first.
   */
  public fun <T : Any> getUndeletedTags(mapper: (
    id: Long,
    cloudId: String?,
    uuid: String,
    title: String,
    deleted: Boolean,
    createdDate: Long,
    editedDate: Long,
  ) -> T): Query<T> = Query(1262659596, arrayOf("Tag"), driver, "Tag.sq", "getUndeletedTags",
      """SELECT * FROM Tag WHERE deleted = 0 ORDER BY editedDate DESC""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun getUndeletedTags(): Query<Tag> = getUndeletedTags { id, cloudId, uuid, title,
      deleted, createdDate, editedDate ->
    Tag(
      id,
      cloudId,
      uuid,
      title,
      deleted,
      createdDate,
      editedDate
    )
  }

  /**
   * The uuid is not bound here: GetTagQuery stores it and binds it each time the query executes,
   * and a uuid with no matching row gives an empty result.
   */
  public fun <T : Any> getTag(uuid: String, mapper: (
    id: Long,
    cloudId: String?,
    uuid: String,
    title: String,
    deleted: Boolean,
    createdDate: Long,
    editedDate: Long,
  ) -> T): Query<T> = GetTagQuery(uuid) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * The row's uuid is named uuid_ so it does not shadow the method's uuid parameter.
   */
  public fun getTag(uuid: String): Query<Tag> = getTag(uuid) { id, cloudId, uuid_, title,
      deleted, createdDate, editedDate ->
    Tag(
      id,
      cloudId,
      uuid_,
      title,
      deleted,
      createdDate,
      editedDate
    )
  }

  /**
   * GetTagsQuery builds its IN list from the collection's size at execution time.
   */
  public fun <T : Any> getTags(uuid: Collection<String>, mapper: (
    id: Long,
    cloudId: String?,
    uuid: String,
    title: String,
    deleted: Boolean,
    createdDate: Long,
    editedDate: Long,
  ) -> T): Query<T> = GetTagsQuery(uuid) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun getTags(uuid: Collection<String>): Query<Tag> = getTags(uuid) { id, cloudId, uuid_,
      title, deleted, createdDate, editedDate ->
    Tag(
      id,
      cloudId,
      uuid_,
      title,
      deleted,
      createdDate,
      editedDate
    )
  }

  public fun insertTag(
    cloudId: String?,
    uuid: String,
    title: String,
    deleted: Boolean,
    createdDate: Long,
    editedDate: Long,
  ) {
    // Bind indexes are zero-based and follow the column list order; id is not supplied, so its
    // value comes from the table.
    driver.execute(-1068529128, """
        |INSERT INTO Tag (
        |    cloudId,
        |    uuid,
        |    title,
        |    deleted,
        |    createdDate,
        |    editedDate
        |) VALUES (?,?,?,?,?,?)
        """.trimMargin(), 6) {
          bindString(0, cloudId)
          bindString(1, uuid)
          bindString(2, title)
          bindBoolean(3, deleted)
          bindLong(4, createdDate)
          bindLong(5, editedDate)
        }
    // Notifying after the execute ensures that listening queries re-read data that already
    // includes the new row.
    notifyQueries(-1068529128) { emit ->
      emit("Tag")
    }
  }

  public fun updateTag(
    cloudId: String?,
    title: String,
    deleted: Boolean,
    createdDate: Long,
    editedDate: Long,
    uuid: String,
  ) {
    // uuid is the last parameter because its WHERE placeholder comes after the five SET
    // placeholders, so it binds at index 5.
    driver.execute(1661704712, """
        |UPDATE Tag SET
        |cloudId = ?,
        |title = ?,
        |deleted = ?,
        |createdDate = ?,
        |editedDate = ?
        |WHERE uuid = ?
        """.trimMargin(), 6) {
          bindString(0, cloudId)
          bindString(1, title)
          bindBoolean(2, deleted)
          bindLong(3, createdDate)
          bindLong(4, editedDate)
          bindString(5, uuid)
        }
    notifyQueries(1661704712) { emit ->
      emit("Tag")
    }
  }

  public fun updateTagTitle(
    title: String,
    editedDate: Long,
    uuid: String,
  ) {
    // Changes only title and editedDate, leaving cloudId, deleted and createdDate as stored.
    driver.execute(-1466131152, """
        |UPDATE Tag SET
        |title = ?,
        |editedDate = ?
        |WHERE uuid = ?
        """.trimMargin(), 3) {
          bindString(0, title)
          bindLong(1, editedDate)
          bindString(2, uuid)
        }
    notifyQueries(-1466131152) { emit ->
      emit("Tag")
    }
  }

  public fun updateTagCloudId(cloudId: String?, uuid: String) {
    // A null cloudId is bound as SQL NULL, which the mapper allows since only cloudId is read
    // without !!.
    driver.execute(1971081992, """UPDATE Tag SET cloudId = ? WHERE uuid = ?""", 2) {
          bindString(0, cloudId)
          bindString(1, uuid)
        }
    notifyQueries(1971081992) { emit ->
      emit("Tag")
    }
  }

  public fun removeTag(editedDate: Long, uuid: String) {
    // Soft removal: the row stays in the table and is still returned by getAllTags and getTag.
    driver.execute(598309997, """
        |UPDATE Tag SET deleted = 1,editedDate = ? WHERE uuid = ?
        """.trimMargin(), 2) {
          bindLong(0, editedDate)
          bindString(1, uuid)
        }
    notifyQueries(598309997) { emit ->
      emit("Tag")
    }
  }

  public fun removeTags(editedDate: Long, uuid: Collection<String>) {
    // The placeholder list depends on the collection size, so the SQL text differs per call; for
    // three uuids it holds three placeholders.
    val uuidIndexes = createArguments(count = uuid.size)
    driver.execute(null, """UPDATE Tag SET deleted = 1,editedDate = ? WHERE uuid IN $uuidIndexes""",
        1 + uuid.size) {
      // editedDate takes index 0, so each uuid shifts up by one; with three uuids they bind at 1,
      // 2 and 3, for 1 + 3 = 4 parameters in total.
      bindLong(0, editedDate)
      uuid.forEachIndexed { index, uuid_ ->
          bindString(index + 1, uuid_)
      }
    }
    notifyQueries(1367740838) { emit ->
      emit("Tag")
    }
  }

  public fun deleteTag(uuid: String) {
    // Removes the row outright, unlike removeTag, so it disappears from every read query here.
    driver.execute(-1042773530, """DELETE FROM Tag WHERE uuid = ?""", 1) {
          bindString(0, uuid)
        }
    notifyQueries(-1042773530) { emit ->
      emit("Tag")
    }
  }

  /**
   * Holds the uuid so the query can re-execute with the same binding when a "Tag" notification
   * arrives.
   */
  private inner class GetTagQuery<out T : Any>(
    public val uuid: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Tag", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Tag", listener = listener)
    }

    /**
     * Runs on each execution of the Query, binding the stored uuid to the single placeholder.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(452698061, """SELECT * FROM Tag WHERE uuid = ?""", mapper, 1) {
      bindString(0, uuid)
    }

    override fun toString(): String = "Tag.sq:getTag"
  }

  private inner class GetTagsQuery<out T : Any>(
    public val uuid: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Tag", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Tag", listener = listener)
    }

    /**
     * The collection is the only parameter, so the uuids bind from index 0 and the count equals
     * uuid.size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val uuidIndexes = createArguments(count = uuid.size)
      return driver.executeQuery(null, """SELECT * FROM Tag WHERE uuid IN $uuidIndexes""",
          mapper, uuid.size) {
        uuid.forEachIndexed { index, uuid_ ->
          bindString(index, uuid_)
        }
      }
    }

    override fun toString(): String = "Tag.sq:getTags"
  }
}
