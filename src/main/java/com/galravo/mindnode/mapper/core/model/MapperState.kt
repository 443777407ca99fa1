/*
 * Exposes the map, menu and zoom state along with the viewport size, and pans the zoom offsets so
 * that a node rectangle sits centered in the viewport.
 */
package com.galravo.mindnode.mapper.core.model

import com.galravo.mindnode.mapper.core.components.MapperMenuState
import com.galravo.mindnode.mapper.utils.ZoomableState

interface MapperState {

    val map: MapState

    val menuState: MapperMenuState

    val zoom: ZoomableState

    fun focusOnNode(x: Float, y: Float, width: Float, height: Float) {
        // For example, a viewport 1000 wide with a node at x=100 of width 200 gives offsetX = 500
        // - 100 - 100 = 300.
        if (viewportWidth != null && viewportHeight != null) {
            // moves the offsets so the node's center lands on the viewport's center
            zoom.offsetX = viewportWidth!! / 2f - x - (width / 2f)
            zoom.offsetY = viewportHeight!! / 2f - y - (height / 2f)
        }
    }

    fun fitInViewport() {

    }

    /**
     * While either size is null, focusOnNode leaves the offsets unchanged.
     */
    var viewportWidth: Float?

    var viewportHeight: Float?

}
