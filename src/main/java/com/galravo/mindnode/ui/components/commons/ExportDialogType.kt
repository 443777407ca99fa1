/*
 * Formats the export dialog can build options for: a PNG image or a PDF.
 */
package com.galravo.mindnode.ui.components.commons

enum class ExportDialogType {
    PDF,
    PNG
}
