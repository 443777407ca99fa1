/*
 * Holds one node's formatting options as Compose mutable state. Reading a property during
 * composition subscribes to it, and assigning a property triggers recomposition. The constructor
 * arguments only seed each state holder. Serialization goes through NodeOptionsSerializer rather
 * than generated code.
 */
package com.galravo.mindnode.mapper.core.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.serializers.NodeOptionsSerializer
import kotlinx.serialization.Serializable

@Serializable(with = NodeOptionsSerializer::class)
class NodeOptionsState(
    textSize: Float,
    isBold: Boolean,
    isItalic: Boolean,
    isChecked: Boolean,
    strikeThrough: Boolean,
    textColor: Array<Color>,
    backgroundColor: Array<Color>,
    cornerRadius: Float,
    childrenHidden: Boolean,
    isGroup: Boolean,
) : NodeOptions {

    override var textSize by mutableStateOf(textSize)
    override var isBold by mutableStateOf(isBold)
    override var isItalic by mutableStateOf(isItalic)
    /**
     * The color arrays are tracked by reference, so changing an element in place notifies nobody;
     * assign a new array instead.
     */
    override var textColor by mutableStateOf(textColor)
    override var cornerRadius by mutableStateOf(cornerRadius)
    override var isChecked by mutableStateOf(isChecked)
    override var strikeThrough by mutableStateOf(strikeThrough)
    override var backgroundColor by mutableStateOf(backgroundColor)
    override var childrenHidden by mutableStateOf(childrenHidden)
    override var isGroup by mutableStateOf(isGroup)

}
