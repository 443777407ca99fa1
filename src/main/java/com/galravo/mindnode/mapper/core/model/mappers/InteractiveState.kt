/*
 * Holds the editor's interactive state: the active and editing nodes are Compose mutable state, so
 * reads in composition track changes, while the text saved before an edit is a plain field.
 */
package com.galravo.mindnode.mapper.core.model.mappers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode

class InteractiveState(
    activeNode: ActiveNode
) : InteractiveUndoRedoMapper.State {

    override var previousEditingNodeText: String? = null

    override var active: ActiveNode by mutableStateOf(activeNode)

    override var editing: BaseMapNode? by mutableStateOf<BaseMapNode?>(null)

}
