/*
 * Flat wire form of node options used by NodeOptionsSerializer, with both colors held as plain
 * strings instead of color collections.
 */
package com.galravo.mindnode.mapper.serializers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("NodeOptions")
internal class NodeOptionsSurrogate(
    val textSize: Float,
    val isBold: Boolean,
    val isItalic: Boolean,
    val textColor: String,
    val backgroundColor: String,
    val strikeThrough: Boolean,
    val isChecked: Boolean,
    val cornerRadius: Float,
    val isGroup: Boolean,
    val childrenHidden: Boolean,
)
