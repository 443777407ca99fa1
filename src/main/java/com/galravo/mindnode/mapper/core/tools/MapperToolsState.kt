/*
 * Holds two Compose-observable boolean flags, both false initially; changing either recomposes
 * composables reading it.
 */
package com.galravo.mindnode.mapper.core.tools

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class MapperToolsState {
    var nodeDesign by mutableStateOf(false)
    var isConnectionColorPickerVisible by mutableStateOf(false)
}
