/*
 * Serializable map root: one central node plus a mutable string-to-string connections map, empty
 * by default.
 */
package com.galravo.mindnode.mapper.core.model

import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode

import kotlinx.serialization.Serializable

@Serializable
class MapState(
    val center: BaseCentralNode,
    val connections: MutableMap<String, String> = mutableMapOf(),
)
