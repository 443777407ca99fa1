/*
 * Reads and writes rows of the MindMap table through a SqlDriver. Each read returns a Query that
 * maps every cursor row by column position, either through a caller's lambda or into a MindMap.
 * Each write runs its statement and then calls notifyQueries with the "MindMap" table, so
 * listening queries re-run. Rows can be removed outright with deleteMindMap, or marked deleted
 * with removeMindMap so that only selectAllUndeleted hides them.
 */
package database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Writes and listener notifications both go through the driver passed in, and TransacterImpl
 * supplies notifyQueries and createArguments.
 */
public class MindMapQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper gets the 14 columns of SELECT * in table order, read by index 0 to 13, so the
   * table's column order must match these positions. The !! on a non-nullable column throws if
   * that column holds NULL; only cloudId and stateUUID may be null.
   */
  public fun <T : Any> selectAll(mapper: (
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
    deleted: Boolean,
  ) -> T): Query<T> = Query(412047724, arrayOf("MindMap"), driver, "MindMap.sq", "selectAll",
      "SELECT * FROM MindMap") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getBoolean(13)!!
    )
  }

  /**
   * Packs the same 14 columns, in the same order, into a MindMap.
   */
  public fun selectAll(): Query<MindMap> = selectAll { id, uuid, cloudId, version, title, content,
      paintContent, pinned, color, stateUUID, tagUIDs, createdDate, editedDate, deleted ->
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
      tagUIDs,
      createdDate,
      editedDate,
      deleted
    )
  }

  /**
   * Returns only rows with deleted = 0, newest editedDate first, so rows flagged by removeMindMap
   * drop out while selectAll still returns them.
   */
  public fun <T : Any> selectAllUndeleted(mapper: (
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
    deleted: Boolean,
  ) -> T): Query<T> = Query(-377171116, arrayOf("MindMap"), driver, "MindMap.sq",
      "selectAllUndeleted", "SELECT * FROM MindMap WHERE deleted = 0 ORDER BY editedDate DESC") {
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getBoolean(13)!!
    )
  }

  /**
   * Same positional mapping as selectAll, applied to the filtered and ordered rows.
   */
  public fun selectAllUndeleted(): Query<MindMap> = selectAllUndeleted { id, uuid, cloudId, version,
      title, content, paintContent, pinned, color, stateUUID, tagUIDs, createdDate, editedDate,
      deleted ->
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
      tagUIDs,
      createdDate,
      editedDate,
      deleted
    )
  }

  /**
   * Uses SelectOneQuery so the uuid can be bound as a parameter. The result holds every row whose
   * uuid matches, and is empty when none match.
   */
  public fun <T : Any> selectOne(uuid: String, mapper: (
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
    deleted: Boolean,
  ) -> T): Query<T> = SelectOneQuery(uuid) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getBoolean(13)!!
    )
  }

  /**
   * The lambda parameter is named uuid_ so it does not shadow the function's uuid argument.
   */
  public fun selectOne(uuid: String): Query<MindMap> = selectOne(uuid) { id, uuid_, cloudId, version,
      title, content, paintContent, pinned, color, stateUUID, tagUIDs, createdDate, editedDate,
      deleted ->
    MindMap(
      id,
      uuid_,
      cloudId,
      version,
      title,
      content,
      paintContent,
      pinned,
      color,
      stateUUID,
      tagUIDs,
      createdDate,
      editedDate,
      deleted
    )
  }

  /**
   * Binds 11 values in the order of the column list, indexes 0 to 10, so the binding order must
   * follow that list.
   */
  public fun insertMindMap(
    uuid: String,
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
  ) {
    // id, cloudId and deleted are not listed, so they take the table's defaults; this statement does
    // not set deleted.
    driver.execute(1367852440, """INSERT INTO MindMap(uuid,version,title,content,paintContent,pinned,color,stateUUID,tagUIDs,createdDate,editedDate) VALUES (?,?,?,?,?,?,?,?,?,?,?)""", 11) {
          bindString(0, uuid)
          bindLong(1, version)
          bindString(2, title)
          bindString(3, content)
          bindString(4, paintContent)
          bindBoolean(5, pinned)
          bindLong(6, color)
          // A null stateUUID is bound as SQL NULL.
          bindString(7, stateUUID)
          bindString(8, tagUIDs)
          bindLong(9, createdDate)
          bindLong(10, editedDate)
        }
    // Tells listeners on the MindMap table that the data changed, so the select queries above
    // re-run.
    notifyQueries(1367852440) { emit ->
      emit("MindMap")
    }
  }

  /**
   * Rewrites every column except id, uuid, cloudId, createdDate and deleted. It changes only rows
   * whose uuid matches and does nothing if none do.
   */
  public fun updateMindMap(
    version: Long,
    title: String,
    content: String,
    paintContent: String,
    pinned: Boolean,
    color: Long,
    stateUUID: String?,
    tagUIDs: String,
    editedDate: Long,
    uuid: String,
  ) {
    driver.execute(383409544, """UPDATE MindMap SET version = ?,title = ?,content = ?,paintContent = ?,pinned = ?,color = ?,stateUUID = ?,tagUIDs = ?,editedDate = ? WHERE uuid = ?""", 10) {
          bindLong(0, version)
          bindString(1, title)
          bindString(2, content)
          bindString(3, paintContent)
          bindBoolean(4, pinned)
          bindLong(5, color)
          bindString(6, stateUUID)
          bindString(7, tagUIDs)
          bindLong(8, editedDate)
          // uuid takes the last index because its placeholder is the one in the WHERE clause.
          bindString(9, uuid)
        }
    notifyQueries(383409544) { emit ->
      emit("MindMap")
    }
  }

  public fun updatePinned(pinned: Boolean, uuid: Collection<String>) {
    // createArguments builds one placeholder per uuid. For example, 3 uuids give three
    // placeholders and a total parameter count of 4: pinned at index 0 and the uuids at 1 to 3.
    val uuidIndexes = createArguments(count = uuid.size)
    // The identifier is null because the SQL text changes with the size of the collection, so no
    // single statement id fits it.
    driver.execute(null, """UPDATE MindMap SET pinned = ? WHERE uuid IN $uuidIndexes""", 1 +
        uuid.size) {
      bindBoolean(0, pinned)
      uuid.forEachIndexed { index, uuid_ ->
        bindString(index + 1, uuid_)
      }
    }
    // Listeners are notified once for the whole batch, not once per uuid.
    notifyQueries(2037928506) { emit ->
      emit("MindMap")
    }
  }

  public fun updateColorIndex(color: Long, uuid: Collection<String>) {
    // Same placeholder scheme as updatePinned: color at index 0, the uuids from index 1.
    val uuidIndexes = createArguments(count = uuid.size)
    driver.execute(null, """UPDATE MindMap SET color = ? WHERE uuid IN $uuidIndexes""", 1 +
        uuid.size) {
      bindLong(0, color)
      uuid.forEachIndexed { index, uuid_ ->
        bindString(index + 1, uuid_)
      }
    }
    notifyQueries(270167185) { emit ->
      emit("MindMap")
    }
  }

  public fun updateTagUIDs(tagUIDs: String, uuid: Collection<String>) {
    // Same placeholder scheme: tagUIDs at index 0, the uuids from index 1, with one shared value
    // written to every matched row.
    val uuidIndexes = createArguments(count = uuid.size)
    driver.execute(null, """UPDATE MindMap SET tagUIDs = ? WHERE uuid IN $uuidIndexes""", 1 +
        uuid.size) {
      bindString(0, tagUIDs)
      uuid.forEachIndexed { index, uuid_ ->
        bindString(index + 1, uuid_)
      }
    }
    notifyQueries(2065018555) { emit ->
      emit("MindMap")
    }
  }

  /**
   * Physically removes the row, so unlike removeMindMap it disappears from every select here.
   */
  public fun deleteMindMap(uuid: String) {
    driver.execute(1674587750, """DELETE FROM MindMap WHERE uuid = ?""", 1) {
      bindString(0, uuid)
    }
    notifyQueries(1674587750) { emit ->
      emit("MindMap")
    }
  }

  /**
   * Soft delete that keeps the row but sets deleted = 1 and stamps editedDate. The row then leaves
   * selectAllUndeleted but stays in selectAll and selectOne.
   */
  public fun removeMindMap(editedDate: Long, uuid: String) {
    driver.execute(-1220115091, """UPDATE MindMap SET deleted = 1,editedDate = ? WHERE uuid = ?""",
        2) {
      bindLong(0, editedDate)
      bindString(1, uuid)
    }
    notifyQueries(-1220115091) { emit ->
      emit("MindMap")
    }
  }

  /**
   * Keeps the uuid so each re-execution binds the same value. Listeners are attached to the whole
   * MindMap table, so any write to that table re-runs this lookup.
   */
  private inner class SelectOneQuery<out T : Any>(
    public val uuid: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("MindMap", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("MindMap", listener = listener)
    }

    /**
     * Binds uuid on every call, so the query runs correctly both the first time and after a
     * notification.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(412061233, """SELECT * FROM MindMap WHERE uuid = ?""", mapper, 1) {
      bindString(0, uuid)
    }

    /**
     * Names the query by its source file and label, as read in logs.
     */
    override fun toString(): String = "MindMap.sq:selectOne"
  }
}
