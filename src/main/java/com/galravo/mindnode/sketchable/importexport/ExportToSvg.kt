/*
 * Builds an SVG string sized to the truncated viewport, appending each exportable layer's
 * svgString in layer order.
 */
package com.galravo.mindnode.sketchable.importexport

import com.galravo.mindnode.sketchable.model.SketchableDrawing
import com.galravo.mindnode.sketchable.model.SketchableExportableLayer

fun SketchableDrawing.exportToSvg(): String {
    var svg = "<svg width='${viewportWidth.toInt()}' height='${viewportHeight.toInt()}'>"
    layers.forEach { layer ->
        if (layer is SketchableExportableLayer) {
            svg += layer.svgString()
        }
    }
    svg += "</svg>"
    return svg
}
