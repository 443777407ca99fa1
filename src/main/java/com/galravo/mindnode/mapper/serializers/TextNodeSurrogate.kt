/*
 * Declares the serializable shape of a text node, under serial name TextNode, with its children
 * held as a plain list.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only nodeId and options may be null, and no property has a default, so all four fields must
 * appear when decoding.
 */
@Serializable
@SerialName("TextNode")
internal class TextNodeSurrogate(
    val nodeId: String?,
    val text: String,
    val options: NodeOptions?,
    val children: List<MapChildrenNode>
)
