/*
 * Holds menu visibility and a copied node in Compose state, so composables reading them recompose
 * when either changes.
 */
package com.galravo.mindnode.mapper.core.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galravo.mindnode.mapper.core.model.ActiveNode

class MapperMenuState {

    var isShowing by mutableStateOf(false)
    var copiedNode by mutableStateOf<ActiveNode?>(null)

}
