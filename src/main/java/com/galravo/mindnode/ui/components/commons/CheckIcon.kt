/*
 * Shows a check-circle icon next to a menu entry only while the dialog displays both trees.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun CheckIcon(state: OutlineDialogState) {
    // Any other display mode leaves this slot empty.
    if (state.display == Display.Both) {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null
        )
    }
}
