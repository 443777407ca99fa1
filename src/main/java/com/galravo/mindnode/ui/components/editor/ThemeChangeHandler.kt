/*
 * Maps a dark-mode switch to a theme type relative to the system's dark setting and writes the
 * same value to both the app state and the app settings.
 */
package com.galravo.mindnode.ui.components.editor

import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.controller.AppSettings.ThemeType
import com.galravo.mindnode.controller.AppState

internal class ThemeChangeHandler(
    private val isSystemInDark: Boolean,
    private val appState: AppState,
    private val appSettings: AppSettings,
) : (Boolean) -> Unit {
    override fun invoke(isDark: Boolean) {
        // Asking for the mode the system already uses stores System: isDark true on a dark system
        // gives System, on a light system Dark; isDark false on a dark system gives Light.
        val themeType = if (isDark) {
            if (isSystemInDark) ThemeType.System else ThemeType.Dark
        } else {
            if (isSystemInDark) ThemeType.Light else ThemeType.System
        }
        appState.themeType = themeType
        appSettings.themeType = themeType
    }
}
