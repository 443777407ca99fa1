/*
 * Converts node styling between the in-memory options model and a flat serializable surrogate, so
 * the serializer never handles color collections directly. Colors travel as comma-joined hex text:
 * encoding goes through toSurrogate and decoding goes through toStatefulNodeOptions.
 */
package com.galravo.mindnode.mapper.serializers

import com.galravo.mindnode.mapper.core.model.NodeOptionsState
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.utils.toColorArray
import com.galravo.mindnode.mapper.utils.toHexString

internal fun NodeOptions.toSurrogate(): NodeOptionsSurrogate {
    return NodeOptionsSurrogate(
        textSize = textSize,
        isBold = isBold,
        isItalic = isItalic,
        textColor = textColor.joinToString(",") { it.toHexString() },
        backgroundColor = backgroundColor.joinToString(",") { it.toHexString() },
        cornerRadius = cornerRadius,
        isChecked = isChecked,
        isGroup = isGroup,
        childrenHidden = childrenHidden,
        strikeThrough = strikeThrough
    )
}

internal fun NodeOptionsSurrogate.toStatefulNodeOptions(): NodeOptionsState {
    return NodeOptionsState(
        textSize = textSize,
        isBold = isBold,
        isItalic = isItalic,
        textColor = textColor.toColorArray(),
        backgroundColor = backgroundColor.toColorArray(),
        cornerRadius = cornerRadius,
        isChecked = isChecked,
        isGroup = isGroup,
        childrenHidden = childrenHidden,
        strikeThrough = strikeThrough
    )
}
