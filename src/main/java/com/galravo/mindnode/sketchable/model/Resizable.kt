/*
 * Extends Movable, requiring width and height to be settable integers.
 */
package com.galravo.mindnode.sketchable.model

interface Resizable : Movable {
    override var width: Int
    override var height: Int
}
