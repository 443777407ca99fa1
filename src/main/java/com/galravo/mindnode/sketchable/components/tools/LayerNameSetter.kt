package com.galravo.mindnode.sketchable.components.tools

import androidx.compose.runtime.MutableState

/**
 * Function object that writes each new name into the held state.
 */
private class LayerNameSetter(private val layerName: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(name: String) {
        layerName.value = name
    }
}
