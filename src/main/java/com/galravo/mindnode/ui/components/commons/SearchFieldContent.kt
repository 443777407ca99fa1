/*
 * Switches the dialog header between a plain title and an editable search field, depending on
 * whether the search text is null. Each edit writes straight back to the shared state, so other
 * readers of searchText, such as the clear button, see the change at once.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.galravo.mindnode.R

@Composable
internal fun SearchFieldContent(state: OutlineDialogState) {
    // Null means search is off, so the header shows the outline title.
    if (state.searchText == null) {
        Text(text = stringResource(id = R.string.outline), style = MaterialTheme.typography.titleMedium)
    } else {
        OutlinedTextField(
            value = state.searchText!!,
            onValueChange = {
                state.searchText = it
            },
            placeholder = {
                Text(text = "Search")
            },
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
            )
        )
    }
}
