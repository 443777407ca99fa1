/*
 * Click action for mind node export: it records the export option in the view model, starts the
 * launcher, then closes the top bar menu.
 */
package com.galravo.mindnode.ui.components.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import com.galravo.mindnode.controller.importexport.MindNodeExporter

class ExportMindNodeItem(
    private val state: MainViewModel,
    private val exportLauncher: ManagedActivityResultLauncher<Uri?, Uri?>
) : () -> Unit {
    override fun invoke() {
        // The option is stored before the launch, so it is already in the view model when the
        // launcher's result arrives.
        state.exportOptions = MindNodeExporter.ExportOptions.MindNode
        exportLauncher.launch(null)
        state.topBarMenu = false
    }
}
