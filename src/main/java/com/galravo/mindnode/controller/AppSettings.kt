/*
 * Keeps three settings in the private "settings" preferences file. Each getter reads the file on
 * every access and falls back to a default when the key is absent. Each setter writes one key with
 * apply(), which updates memory at once and the disk later.
 */
package com.galravo.mindnode.controller

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's settings, kept in shared preferences so they outlive the process.
 */
@Singleton
class AppSettings @Inject constructor(@ApplicationContext context: Context) {

    enum class ThemeType { Light, Dark, System }

    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Stored as the enum's name; when nothing is stored the getter yields System.
     */
    var themeType: ThemeType
        get() = ThemeType.valueOf(preferences.getString(THEME_TYPE, null) ?: ThemeType.System.name)
        set(value) = preferences.edit().putString(THEME_TYPE, value.name).apply()

    /**
     * Zero when no time has been saved.
     */
    var lastTimeRatedApp: Long
        get() = preferences.getLong(LAST_TIME_RATED_APP, 0L)
        set(value) = preferences.edit().putLong(LAST_TIME_RATED_APP, value).apply()

    /**
     * True until the app has been started once.
     */
    var isFirstTime: Boolean
        get() = preferences.getBoolean(IS_FIRST_TIME, true)
        set(value) = preferences.edit().putBoolean(IS_FIRST_TIME, value).apply()

    private companion object {
        const val THEME_TYPE = "themeType"
        const val LAST_TIME_RATED_APP = "lastTimeRatedApp"
        const val IS_FIRST_TIME = "isFirstTime"
    }
}
