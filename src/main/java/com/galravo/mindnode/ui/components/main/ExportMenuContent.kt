package com.galravo.mindnode.ui.components.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable

/**
 * Holds what the menu items need, so each click handler can be built from the view model and the
 * export launcher.
 */
class ExportMenuContent(
    private val state: MainViewModel,
    private val exportLauncher: ManagedActivityResultLauncher<Uri?, Uri?>
) {
    // Content of the export dropdown menu; the scope is the menu's column
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Each item sets its export type and then closes the top bar menu.
        DropdownMenuItem(
            text = `ComposableSingletons$MainTopBarKt`.`lambda-10`,
            onClick = ExportMindNodeItem(
                state,
                exportLauncher
            ),
            leadingIcon = `ComposableSingletons$MainTopBarKt`.`lambda-11`
        )
        // PNG item: opens the export dialog, not the picker.
        DropdownMenuItem(
            text = `ComposableSingletons$MainTopBarKt`.`lambda-12`,
            onClick = ExportPngItem(state),
            leadingIcon = `ComposableSingletons$MainTopBarKt`.`lambda-13`
        )
        DropdownMenuItem(
            text = `ComposableSingletons$MainTopBarKt`.`lambda-14`,
            onClick = ExportPdfItem(state),
            leadingIcon = `ComposableSingletons$MainTopBarKt`.`lambda-15`
        )
    }
}
