/*
 * Fills the export dropdown with three items, and each click runs an action object that shares the
 * same view model. Only the mind node item is given the launcher, so it starts the launcher before
 * its export option is used. The PNG and PDF items only set the view model's export dialog type,
 * and each of the three actions also closes the top bar menu. New action objects are built each
 * time this composable runs.
 */
package com.galravo.mindnode.ui.components.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.galravo.mindnode.R

class ExportMenuContent(
    private val state: MainViewModel,
    private val exportLauncher: ManagedActivityResultLauncher<Uri?, Uri?>
) {
    // Content of the export dropdown menu; the scope is the menu's column
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Each leading icon has a null content description, so accessibility services read only
        // the item's text label.
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.export_mindnodes)) },
            onClick = ExportMindNodeItem(
                state,
                exportLauncher
            ),
            leadingIcon = { Icon(painterResource(R.drawable.mindnode), null) }
        )
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.export_png)) },
            onClick = ExportPngItem(state),
            leadingIcon = { Icon(painterResource(R.drawable.file_png_box), null) }
        )
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.export_pdf)) },
            onClick = ExportPdfItem(state),
            leadingIcon = { Icon(painterResource(R.drawable.file_pdf_box), null) }
        )
    }
}
