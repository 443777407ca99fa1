/*
 * Pairs a map node with its optional parent and NodePlace.
 */
package com.galravo.mindnode.mapper.core.model

import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode

data class ActiveNode(
    val node: BaseMapNode,
    val parent: BaseMapNode?,
    val place: NodePlace?
)
