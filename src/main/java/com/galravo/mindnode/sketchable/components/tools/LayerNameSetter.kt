package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.runtime.MutableState

/**
 * Function object that forwards each new name to setLayerName for the held state.
 */
private class LayerNameSetter(private val layerName: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(name: String) {
        layerName.value = name
    }
}
