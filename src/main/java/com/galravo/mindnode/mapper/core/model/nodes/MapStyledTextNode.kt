/*
 * A styled node with mutable text, which the editing undo action swaps.
 */
package com.galravo.mindnode.mapper.core.model.nodes

interface MapStyledTextNode : BaseMapNode, StyledOptionsNode {
    var text : String
}
