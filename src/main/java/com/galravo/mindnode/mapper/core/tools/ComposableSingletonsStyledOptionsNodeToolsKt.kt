package com.galravo.mindnode.mapper.core.tools

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R

/**
 * Slots for the styled-options tools, tinted with onBackground like the mapper tools.
 */
@Suppress("ClassName")
internal object ComposableSingletonsStyledOptionsNodeToolsKt {

    /**
     * Paired with `lambda-2`; keep the increase and decrease drawables distinct.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.format_font_size_increase),
            contentDescription = "Increase Font Size",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.format_font_size_decrease),
            contentDescription = "Decrease Font Size",
            tint = MaterialTheme.colorScheme.onBackground

        )
    }

    /**
     * One icon stands for both checking and unchecking.
     */
    val `lambda-3`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.checklist),
            contentDescription = "Check / Uncheck Icon",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
}
