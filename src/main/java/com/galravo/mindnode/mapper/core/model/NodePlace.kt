/*
 * Gives the side of the central node a node sits on, serialized by constant name.
 */
package com.galravo.mindnode.mapper.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class NodePlace {
    Left,
    Right,
}
