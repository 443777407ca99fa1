package com.galravo.mindnode.sketchable.model

import kotlinx.serialization.Serializable

/**
 * One recorded step of a path; sealed, so a `when` over the operations covers every kind.
 */
@Serializable
sealed class PathOperation {
    /**
     * Declared abstract so every operation kind must supply its own copy.
     */
    abstract fun clone(): PathOperation
}
