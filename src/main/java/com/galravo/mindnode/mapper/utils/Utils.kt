/*
 * Converts between Color and hex strings and supplies two palettes of user colors, one light and
 * one dark, whose entries line up by index. toHexString takes the top 32 bits of Color.value, and
 * hexStringToColor shifts the parsed bits back into that half.
 */
package com.galravo.mindnode.mapper.utils

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

private val UserColorsLight = listOf(
	Color(230, 225, 229),
	Color(0xFFA0A0A0),
	Color(0xFFFFA4A4),
	Color(0xFFFF95B9),
	Color(0xFFE2A1ED),
	Color(0xFF90CAF9),
	Color(0xFF81D4FA),
	Color(0xFF80DEEA),
	Color(0xFFA5D6A7),
	Color(0xFFC5E1A5),
	Color(0xFFE6EE9C),
	Color(0xFFFFE082),
	Color(0xFFFFAB91),
)

private val UserColorsDark = listOf(
	Color(28, 27, 31),
	Color(0xFF505050),
	Color(0xFF6E3838),
	Color(0xFF63283C),
	Color(0xFF5E3465),
	Color(0xFF3C6D95),
	Color(0xFF307898),
	Color(0xFF276971),
	Color(0xFF3E6040),
	Color(0xFF54673E),
	Color(0xFF73783C),
	Color(0xFF8F782C),
	Color(0xFF8E4D39),
)

/**
 * The text is expected to hold two hex colors separated by a comma, and any entries after the
 * second are ignored. With fewer than two entries, or a part that does not parse, the exception is
 * caught.
 */
fun String.toColorArray(): Array<Color> {
	return try {
		val colorList = this.split(",")
		arrayOf(
			colorList[0].hexToColor(),
			colorList[1].hexToColor()
		)
	} catch (e: Exception) {
		// The fallback puts the dark default first and the light default second.
		arrayOf(
			UserColorsDark[0],
			UserColorsLight[0]
		)
	}
}

fun getUserColorsLight() = UserColorsLight

fun getUserColorsDark() = UserColorsDark

fun Color.toHexString(): String {
	// Converts the long value to a hexadecimal number (16-base radix)
	return "#" + this.value.shr(32).toUInt().toString(16)
}

fun String.hexToColor(): Color {
	return hexStringToColor(this)
}

fun hexStringToColor(str: String): Color {
	val hexStr = str.removePrefix("#")
	// For example, "#FFA0A0A0" loses its "#", parses as 0xFFA0A0A0 and is shifted left by 32 into
	// the upper half of the value.
	return Color(hexStr.toULong(16).shl(32))
}

/**
 * Lets an exported map take its whole size, centered, past the bounds of its container.
 */
fun Modifier.previewMap(): Modifier = wrapContentSize(unbounded = true)
