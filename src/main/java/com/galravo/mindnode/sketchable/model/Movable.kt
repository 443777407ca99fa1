package com.galravo.mindnode.sketchable.model

/**
 * an element that have x, y, and width, height
 */
interface Movable {
    /**
     * Mutable so an element can be moved, while width and height stay read-only Ints.
     */
    var x: Float
    var y: Float
    val width: Int
    val height: Int
}
