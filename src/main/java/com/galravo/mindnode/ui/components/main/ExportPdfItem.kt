/*
 * Click action for PDF export: it sets the view model's export dialog type to PDF and closes the
 * top bar menu.
 */
package com.galravo.mindnode.ui.components.main

import com.galravo.mindnode.ui.components.commons.ExportDialogType

class ExportPdfItem(private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        state.exportDialogType = ExportDialogType.PDF
        state.topBarMenu = false
    }
}
