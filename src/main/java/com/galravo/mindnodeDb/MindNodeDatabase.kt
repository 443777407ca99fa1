/*
 * Entry point to the SQLDelight database, exposing the mind-map and tag queries. Schema and invoke
 * delegate to KClass extensions in the app package, so callers build the database as
 * MindNodeDatabase(driver) and create its tables through Schema.
 */
package com.galravo.mindnodeDb

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.galravo.mindnodeDb.app.newInstance
import com.galravo.mindnodeDb.app.schema
import database.MindMapQueries
import database.TagQueries

public interface MindNodeDatabase : Transacter {
  public val mindMapQueries: MindMapQueries

  public val tagQueries: TagQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = MindNodeDatabase::class.schema

    public operator fun invoke(driver: SqlDriver):
        MindNodeDatabase = MindNodeDatabase::class.newInstance(driver)
  }
}
