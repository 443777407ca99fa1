/*
 * Mutable rectangle edges; padding(5) turns left 10, right 20 into 5, 25.
 */
package com.galravo.mindnode.sketchable.model

class SketchableBounds(var left: Float, var right: Float, var bottom: Float, var top: Float) {

    fun padding(all: Float) {
        left -= all
        right += all
        top -= all
        bottom += all
    }

}
