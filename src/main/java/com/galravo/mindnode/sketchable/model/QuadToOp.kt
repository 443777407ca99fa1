/*
 * A PathOperation serialized under the name "Quad", holding two x/y coordinate pairs; clone
 * returns an equal copy.
 */
package com.galravo.mindnode.sketchable.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Quad")
data class QuadToOp(
    var x1: Float,
    var y1: Float,
    var x2: Float,
    var y2: Float,
) : PathOperation() {
    override fun clone(): PathOperation {
        return copy(x1, y1, x2, y2)
    }
}
