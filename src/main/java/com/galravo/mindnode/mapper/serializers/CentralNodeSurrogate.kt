package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Just a helper for the serializer of other types of nodes
@Serializable
@SerialName("CentralNode")
internal class CentralNodeSurrogate(
    val nodeId: String?,
    val text: String,
    var options: NodeOptions?,
    val left: List<MapChildrenNode>,
    val right: List<MapChildrenNode>,
)
