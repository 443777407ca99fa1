/*
 * Implements MindNodeDatabase by handing one SqlDriver to TransacterImpl and to both query
 * classes, so queries and transactions run on the same driver. The nested Schema creates the
 * MindMap and Tag tables, each with a uuid index, at version 1. The two public KClass extensions
 * give MindNodeDatabase's companion access to this private class and its schema.
 */
package com.galravo.mindnodeDb.app

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.galravo.mindnodeDb.MindNodeDatabase
import database.MindMapQueries
import database.TagQueries
import kotlin.reflect.KClass

private class MindNodeDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), MindNodeDatabase {
  public override val mindMapQueries: MindMapQueries = MindMapQueries(driver)

  public override val tagQueries: TagQueries = TagQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // The schema is version 1, and migrate below executes no statements for any pair of versions.
    public override val version: Long
      get() = 1

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Flags such as pinned and deleted are INTEGER columns defaulting to 0, tagUIDs is TEXT
      // defaulting to empty, and the dates are stored as INTEGER values.
      driver.execute(null,
          """
          |CREATE TABLE MindMap(
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    uuid TEXT NOT NULL UNIQUE,
          |    cloudId TEXT DEFAULT NULL,
          |    version INTEGER DEFAULT 0 NOT NULL,
          |    title TEXT NOT NULL,
          |    content TEXT NOT NULL,
          |    paintContent TEXT NOT NULL,
          |    pinned INTEGER NOT NULL DEFAULT 0,
          |    color INTEGER DEFAULT 0 NOT NULL,
          |    stateUUID TEXT DEFAULT NULL,
          |    tagUIDs TEXT DEFAULT "" NOT NULL,
          |    createdDate INTEGER NOT NULL,
          |    editedDate INTEGER NOT NULL,
          |    deleted INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE Tag (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    cloudId TEXT DEFAULT NULL,
          |    uuid TEXT NOT NULL UNIQUE,
          |    title TEXT NOT NULL,
          |    deleted INTEGER NOT NULL DEFAULT 0,
          |    createdDate INTEGER NOT NULL,
          |    editedDate INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Each uuid column is already UNIQUE, so these explicit indexes exist alongside the ones
      // SQLite creates for those constraints.
      driver.execute(null, "CREATE INDEX tasklist_uuid ON MindMap(uuid)", 0)
      driver.execute(null, "CREATE INDEX tagUUID ON Tag(uuid)", 0)
      return QueryResult.Unit
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}

public val KClass<MindNodeDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = MindNodeDatabaseImpl.Schema

public fun KClass<MindNodeDatabase>.newInstance(driver: SqlDriver): MindNodeDatabase =
    MindNodeDatabaseImpl(driver)
