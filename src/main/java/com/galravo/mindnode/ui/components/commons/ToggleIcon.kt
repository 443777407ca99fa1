/*
 * Shows the expansion toggle icon, the hidden icon while defaultExpanded is true and the eye icon
 * otherwise.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galravo.mindnode.R

@Composable
internal fun ToggleIcon(state: OutlineDialogState) {
    Icon(painter = painterResource(
        id = if (state.defaultExpanded) R.drawable.hidden_icon else
            R.drawable.eye_outline
    ), contentDescription = null)
}
