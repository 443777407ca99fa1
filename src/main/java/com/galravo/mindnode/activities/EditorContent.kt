/*
 * Composes the editor screen as a callable composable object. It picks a background, sets the
 * system bar colors, builds render options once and registers an export bitmap creator on the
 * activity. It then runs the editor content with the activity's app state provided through
 * LocalAppState.
 */
package com.galravo.mindnode.activities

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection

import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.layout.utils.rememberBitmapCreator
import com.galravo.mindnode.ui.components.commons.LocalAppState
import com.galravo.mindnode.ui.theme.SetSystemBarColors

class EditorContent(
    private val activity: EditorActivity,
    private val isDarkTheme: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A background from the model state wins; the Material theme background is used only when
        // that is null.
        var backgroundColor = activity.model.state.background
        if (backgroundColor == null) {
            backgroundColor = MaterialTheme.colorScheme.background
        }
        SetSystemBarColors(isDarkTheme)
        val model = activity.model
        val colors = MaterialTheme.colorScheme
        val layoutDirection = LocalLayoutDirection.current
        // remember has no keys, so these options keep the context, layout direction, colors and
        // theme flag from the first composition.
        val renderOptions = remember {
            MapperRenderOptions(
                context = activity,
                layoutDirection = layoutDirection,
                colors = colors,
                isDarkTheme = isDarkTheme,
            )
        }
        // Reassigned on every recomposition; the creator draws the exportable map, grown by
        // a margin.
        activity.bitmapCreator = rememberBitmapCreator(
            isDarkTheme = isDarkTheme,
            scale = model.exportScale,
            onGetSize = GrowIntSize,
            content = ActivityExportableMindMap(activity, renderOptions)
        )
        CompositionLocalProvider(
            LocalAppState provides activity.appState
        ) {
            // Builds the content object and invokes it at once, so it composes inside the
            // provider's scope.
            EditorActivityContent(
                activity = activity,
                model = model,
                background = backgroundColor,
                mapperRenderOptions = renderOptions
            )()
        }
    }
}
