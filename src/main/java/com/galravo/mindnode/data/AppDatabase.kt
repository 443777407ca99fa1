/*
 * Opens the SQLDelight-generated MindNodeDatabase on the app file mindnode.db through the Android
 * SQLite driver, once for the singleton component. The driver creates the schema when the file is
 * new.
 */
package com.galravo.mindnode.data

import android.content.Context
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnodeDb.MindNodeDatabase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's SQLite database of mind maps and tags.
 */
@Singleton
class AppDatabase @Inject constructor(@ApplicationContext context: Context, settings: AppSettings) {
    val db = MindNodeDatabase(AndroidSqliteDriver(MindNodeDatabase.Schema, context, "mindnode.db"))
}
