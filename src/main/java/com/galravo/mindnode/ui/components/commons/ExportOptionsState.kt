/*
 * Mutable state shared by the export dialog: the chosen format, the slider scale and the options
 * built on confirm.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.controller.importexport.MindNodeExporter

interface ExportOptionsState {
    var exportDialogType: ExportDialogType?
    var exportOptions: MindNodeExporter.ExportOptions
    var exportScale: Float
}
