/*
 * Click action for import: it starts a launcher that takes MIME type filters and returns a list of
 * Uris, then closes the top bar menu.
 */
package com.galravo.mindnode.ui.components.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class ImportMindNodeItem(
    private val importLauncher: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val state: MainViewModel
) : () -> Unit {
    override fun invoke() {
        // The wildcard filter lets a file of any type be picked.
        importLauncher.launch(arrayOf("*/*"))
        state.topBarMenu = false
    }
}
