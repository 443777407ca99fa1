/*
 * Draws a small rounded toolbar that zooms a shared ZoomableState in fixed steps and briefly shows
 * the current scale. The buttons write a clamped scale back to the state, and that new value
 * restarts the label timer. decimalPoints makes the label by cutting the number's text, not by
 * rounding it.
 */
package com.galravo.mindnode.mapper.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun ZoomableControllers(modifier: Modifier,zoomableState: ZoomableState) {

    // Kept across recompositions; only the effect below sets it, so the label shows and hides by
    // itself.
    var showScale by remember { mutableStateOf(false) }

    val scale = zoomableState.scale

    // Show the current scale for two seconds whenever it changes
    LaunchedEffect(scale){
        // The effect is keyed on scale, so a new value cancels the pending delay and starts again;
        // the label hides two seconds after the last change and also shows once on first
        // composition.
        showScale = true
        delay(2000)
        showScale = false
    }

    Row(
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.1f),
                shape = RoundedCornerShape(8.dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(showScale){
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = decimalPoints(zoomableState.scale,2),
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // Steps by 0.1 and clamps to the state's limits, so 0.05 becomes 0.01 at the default
        // minimum; coerceIn throws if minScale is greater than maxScale.
        IconButton(
            onClick = {
                zoomableState.scale = (zoomableState.scale - 0.1f).coerceIn(zoomableState.minScale, zoomableState.maxScale)
            }
        ){
            Icon(imageVector = Icons.Default.Remove, tint = MaterialTheme.colorScheme.onBackground,contentDescription = null)
        }
        IconButton(
            onClick = {
                zoomableState.scale = (zoomableState.scale + 0.1f).coerceIn(zoomableState.minScale, zoomableState.maxScale)
            }
        ){
            Icon(imageVector = Icons.Default.Add, tint = MaterialTheme.colorScheme.onBackground,contentDescription = null)
        }
    }
}

/**
 * Truncates instead of rounding: for 1.2345 the dot is at index 1, so the end is 1+2+1=4 and the
 * result is "1.23".
 */
private fun decimalPoints(value: Float, point: Int): String {
    var original = value.toString()
    val index = original.indexOf(".")
    var lastIndex: Int
    if(index > -1){
        lastIndex = index + (point + 1)
        // Shorter fractions keep all their digits, so 1.1 stays "1.1" and gains no zero.
        if (lastIndex > original.length){
            lastIndex = original.length
        }
    }else{
        // Text without a dot gets one plus point zeros, so with point 2 it ends in ".00".
        var concatenatedPoints = "$original."
        repeat(point){
            concatenatedPoints += "0"
        }
        original = concatenatedPoints
        lastIndex = concatenatedPoints.length
    }
    return original.substring(0,lastIndex)
}
