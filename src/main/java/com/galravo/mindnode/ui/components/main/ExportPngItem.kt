/*
 * Click action for PNG export: it sets the view model's export dialog type to PNG and closes the
 * top bar menu.
 */
package com.galravo.mindnode.ui.components.main

import com.galravo.mindnode.ui.components.commons.ExportDialogType

class ExportPngItem(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.exportDialogType = ExportDialogType.PNG
        state.topBarMenu = false
    }
}
