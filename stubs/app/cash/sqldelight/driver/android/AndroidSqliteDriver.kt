// Stand-in for SQLDelight's AndroidSqliteDriver (app.cash.sqldelight:android-driver, not served here):
// the same constructor, handing all work on to SQLDelight's JDBC SQLite driver over a file in the
// app's database folder, which it creates from the schema when new.
package app.cash.sqldelight.driver.android

import android.content.Context
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.util.Properties

class AndroidSqliteDriver(
    schema: SqlSchema<QueryResult.Value<Unit>>,
    context: Context,
    name: String? = null,
) : SqlDriver by JdbcSqliteDriver(
    if (name == null) JdbcSqliteDriver.IN_MEMORY
    else "jdbc:sqlite:" + context.getDatabasePath(name).apply { parentFile?.mkdirs() }.path,
    Properties(),
    schema
) {
    // Robolectric gives each sandbox its own class loader: load SQLite's JDBC driver into this one,
    // or DriverManager finds none it may hand to this sandbox
    private companion object {
        init {
            Class.forName("org.sqlite.JDBC")
        }
    }
}
