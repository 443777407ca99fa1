/*
 * a serializable line-to step of a path, written under the name "Line".
 */
package com.galravo.mindnode.sketchable.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("Line")
@Serializable
data class LineToOp(var x: Float, var y: Float) : PathOperation() {

    /**
     * copy() returns a new instance, so editing its x or y leaves the original unchanged.
     */
    override fun clone(): PathOperation = copy()

}
