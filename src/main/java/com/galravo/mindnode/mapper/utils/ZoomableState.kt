/*
 * Holds the observable zoom, pan and rotation values that the controls write and zoomableDisplay
 * applies as a graphics layer. Setting any Compose-backed property updates the code that reads it.
 */
package com.galravo.mindnode.mapper.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

class ZoomableState {


    var multiFingerZoom: Boolean by mutableStateOf(true)

    var rotateEnabled: Boolean by mutableStateOf(false)

    var angle: Float by mutableStateOf(0f)

    var scale: Float by mutableStateOf(1f)

    // Offsets
    var offsetX: Float by mutableStateOf(0f)
    var offsetY: Float by mutableStateOf(0f)

    /**
     * Plain fields, not state, so changing a limit by itself redraws nothing; callers clamp scale
     * against these limits.
     */
    var maxScale: Float = 16f
    var minScale: Float = 0.01f

    /**
     * Puts the view back to its untransformed position; the two flags and the scale limits keep
     * their values.
     */
    fun reset() {
        this.angle = 0f
        this.scale = 1f
        this.offsetX = 0f
        this.offsetY = 0f
    }

}

/**
 * Shows the content zoomed, panned and rotated by [state] about its center; touches are mapped
 * back through getTransformedPosition.
 */
fun Modifier.zoomableDisplay(state: ZoomableState): Modifier = graphicsLayer {
    scaleX = state.scale
    scaleY = state.scale
    translationX = state.offsetX
    translationY = state.offsetY
    rotationZ = state.angle
}
