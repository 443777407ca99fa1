/*
 * Style settings for a node, plus a helper that renders text with them. textSize is used as sp
 * units. A bold, italic or strike-through flag that is off leaves that span attribute null, so the
 * default applies.
 */
package com.galravo.mindnode.mapper.core.model.nodes

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

interface NodeOptions {

    var textSize: Float
    var cornerRadius: Float

    var backgroundColor: Array<Color>
    var textColor: Array<Color>

    var isGroup: Boolean
    var isBold: Boolean
    var isItalic: Boolean
    var strikeThrough: Boolean
    var isChecked: Boolean
    var childrenHidden : Boolean

    /**
     * Builds a single span that covers the whole text. For example, with textSize 14, isBold true
     * and the other flags false, the result is the text at 14.sp, bold, with no italic and no
     * strike-through. backgroundColor and textColor are not read here. The color comes from the
     * argument.
     */
    fun textAsAnnotatedString(text : String, color: Color): AnnotatedString {
        return buildAnnotatedString {
            pushStyle(
                SpanStyle(
                    color = color,
                    fontSize = TextUnit(textSize, TextUnitType.Sp),
                    fontWeight = if (isBold) FontWeight.Bold else null,
                    fontStyle = if (isItalic) FontStyle.Italic else null,
                    textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
                )
            )
            append(text)
            pop()
        }
    }

}
