package com.galravo.mindnode.activities

import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.model.SketchableLayer
import java.io.File

/**
 * Deletes the image file behind a removed image layer, or schedules it for deletion on exit
 */
internal object DeleteImageLayerFile : (SketchableLayer) -> Unit {
    /**
     * Meant as a layer-removed callback. Only ImageLayer carries a file path, so other layer types
     * fall through untouched.
     */
    override fun invoke(layer: SketchableLayer) {
        if (layer is ImageLayer) {
            val file = File(layer.path)
            // A missing file is skipped silently; non-image layers have no file to delete.
            if (file.exists()) {
                if (!file.delete()) {
                    // If immediate deletion fails, the file is removed when the JVM exits instead.
                    file.deleteOnExit()
                }
            }
        }
    }
}
