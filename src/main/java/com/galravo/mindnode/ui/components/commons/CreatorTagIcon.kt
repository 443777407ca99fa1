/*
 * Draws the check icon for creating a tag, and dims it while the creator text is empty.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.galravo.mindnode.R

@Composable
internal fun CreatorTagIcon(creatorText: MutableState<String>) {
    Icon(
        imageVector = Icons.Default.Check,
        contentDescription = stringResource(id = R.string.create_tag),
        tint = if (readCreatorText(creatorText) == "") MaterialTheme.colorScheme.onBackground.copy(
            alpha = 0.6f
        )
        else MaterialTheme.colorScheme.onBackground
    )
}
