/*
 * Supplies ready-made icon slots for the mapper tool controls. Each property is a composable
 * lambda that, when invoked during composition, draws a Material3 Icon tinted with the theme's
 * onBackground colour, so every icon follows theme changes. Arrow icons come from the built-in
 * Material vector set, while edit and delete load app drawables through painterResource.
 */
package com.galravo.mindnode.mapper.core.tools

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R

internal object MapperToolsIcons {
    /**
     * The edit drawable here is also used by `navigationalEditIcon`; the two slots are separate, so changing
     * one leaves the other's icon as it is.
     */
    val editIcon: @Composable () -> Unit = {
        val icon = painterResource(id = R.drawable.edit)
        Icon(painter = icon, "Edit Icon", tint = MaterialTheme.colorScheme.onBackground)
    }
    /**
     * The text passed after the image is the content description, which screen readers announce,
     * so it doubles as the accessibility label.
     */
    val leftArrowIcon: @Composable () -> Unit =  {
        val arrow = Icons.Default.KeyboardArrowLeft
        Icon(imageVector = arrow, "Left Icon",tint = MaterialTheme.colorScheme.onBackground)
    }
    val upArrowIcon: @Composable () -> Unit = {
        val arrow = Icons.Default.KeyboardArrowUp
        Icon(imageVector = arrow, "Up Icon",tint = MaterialTheme.colorScheme.onBackground)
    }
    /**
     * Shares the "Edit Icon" description with editIcon, so screen readers announce both slots
     * identically.
     */
    val navigationalEditIcon: @Composable () -> Unit = {
        val icon = painterResource(id = R.drawable.edit)
        Icon(painter = icon, "Edit Icon", tint = MaterialTheme.colorScheme.onBackground)
    }
    val downArrowIcon: @Composable () -> Unit = {
        val arrow = Icons.Default.KeyboardArrowDown
        Icon(imageVector = arrow, "Down Icon", tint = MaterialTheme.colorScheme.onBackground)
    }
    val rightArrowIcon: @Composable () -> Unit = {
        val arrow = Icons.Default.KeyboardArrowRight
        Icon(imageVector = arrow, "Right Icon", tint = MaterialTheme.colorScheme.onBackground)
    }
    /**
     * painterResource only works inside composition, so this lambda must be called from composable
     * content.
     */
    val deleteIcon: @Composable () -> Unit = {
        val icon = painterResource(id = R.drawable.delete)
        Icon(
            painter = icon,
            "Delete Icon",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
}
