/*
 * Supplies composable icon slots for node text styling tools. Each lambda draws an app drawable
 * through painterResource, tinted with the theme's onBackground colour.
 */
package com.galravo.mindnode.mapper.core.tools

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R

internal object StyledOptionsNodeToolsIcons {

    /**
     * Paired with `decreaseFontSizeIcon`; keep the increase and decrease drawables distinct.
     */
    val increaseFontSizeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.format_font_size_increase),
            contentDescription = "Increase Font Size",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    val decreaseFontSizeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.format_font_size_decrease),
            contentDescription = "Decrease Font Size",
            tint = MaterialTheme.colorScheme.onBackground

        )
    }

    /**
     * One drawable and one description serve both states, so the icon does not show whether the
     * item is currently checked. Any display of that state must come from the caller.
     */
    val checkIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.checklist),
            contentDescription = "Check / Uncheck Icon",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
}
