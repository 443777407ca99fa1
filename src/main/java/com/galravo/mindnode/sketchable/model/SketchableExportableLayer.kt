/*
 * Implementers supply a String through svgString(); nothing else is required.
 */
package com.galravo.mindnode.sketchable.model

interface SketchableExportableLayer {
    fun svgString(): String
}
