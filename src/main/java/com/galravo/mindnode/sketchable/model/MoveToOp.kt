/*
 * a serializable move-to step of a path, written under the name "Move".
 */
package com.galravo.mindnode.sketchable.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("Move")
@Serializable
data class MoveToOp(var x: Float, var y: Float) : PathOperation() {

    override fun clone(): PathOperation = copy()

}
