package com.galravo.mindnode.sketchable.model

import androidx.compose.ui.geometry.Offset

/**
 * The layer implementation which can be serialized
 */
interface SerializableLayer {

    /**
     * Exports the serializable layer to sketchable layer
     */
    fun toLayer(offset: Offset): SketchableLayer

    /**
     * Used to update bounds (may or may not be supported)
     */
    fun updateBounds(bounds: SketchableBounds)

}
