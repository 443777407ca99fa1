/*
 * Provides the app's Material 3 theme and colours the system bars to match it. MindNodeTheme picks
 * one of four colour schemes. SetSystemBarColors reads the background from the theme around it, so
 * it takes MindNodeTheme's colours only when called inside that theme's content.
 */
package com.galravo.mindnode.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * The app's Material theme. Dynamic colours are used only where the system has them (Android 12+).
 */
@Composable
fun MindNodeTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    useDarkTheme: Boolean = darkTheme,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // useDarkTheme decides between dark and light; darkTheme only supplies its default.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (useDarkTheme) dynamicDarkColorScheme(LocalContext.current) else dynamicLightColorScheme(LocalContext.current)
        useDarkTheme -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

/**
 * Gives the status and navigation bars the theme's background and icons that read on it.
 */
@Composable
fun SetSystemBarColors(darkTheme: Boolean) {
    val view = LocalView.current
    val color = MaterialTheme.colorScheme.background.toArgb()
    // When the view's context is not itself an Activity, the bars are left as they are.
    val activity = view.context as? Activity ?: return
    // Runs after each successful composition, so the bars follow a change of theme.
    SideEffect {
        activity.window.statusBarColor = color
        activity.window.navigationBarColor = color
        WindowCompat.getInsetsController(activity.window, view).apply {
            // Light appearance means dark icons, which read on a light background.
            isAppearanceLightStatusBars = !darkTheme
            isAppearanceLightNavigationBars = !darkTheme
        }
    }
}
