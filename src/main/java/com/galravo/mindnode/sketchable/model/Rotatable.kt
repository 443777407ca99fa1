/*
 * A Resizable that also carries a settable Float rotation angle.
 */
package com.galravo.mindnode.sketchable.model

interface Rotatable : Resizable {
    var angle: Float
}
