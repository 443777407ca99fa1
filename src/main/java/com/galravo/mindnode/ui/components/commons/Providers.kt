/*
 * Composition locals that pass app settings, app state, the editor and main view models and the
 * database down the UI tree without threading them through parameters.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.controller.AppState
import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.ui.components.editor.EditorViewModel
import com.galravo.mindnode.ui.components.main.MainViewModel

/**
 * Each default lambda throws NullPointerException, so reading one of these locals without a
 * matching provider above it fails at runtime.
 */
val LocalAppSettings = staticCompositionLocalOf<AppSettings> { null!! }

val LocalAppState = staticCompositionLocalOf<AppState> { null!! }

val LocalEditorScreenState = staticCompositionLocalOf<EditorViewModel> { null!! }

val LocalMainScreenState = staticCompositionLocalOf<MainViewModel> { null!! }

val LocalDatabase = staticCompositionLocalOf<AppDatabase> { null!! }
