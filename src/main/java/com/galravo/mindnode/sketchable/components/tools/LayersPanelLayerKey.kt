/*
 * Keys a layer by its hashCode, so layers with equal hash codes share one key.
 */
package com.galravo.mindnode.sketchable.components.tools

import com.galravo.mindnode.sketchable.model.SketchableLayer

internal fun LayersPanelLayerKey(layer: SketchableLayer) = layer.hashCode()
