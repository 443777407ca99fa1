/*
 * Shows editing handles over a layer on the sketch canvas. The layer's top-left and bottom-right
 * corners are mapped from canvas coordinates to overlay pixels. Those two points place a handle
 * box and draw guide lines that cross the whole overlay. A move handle is always shown at the
 * box's top-end, and a resize handle is added at its bottom-end when the layer is also Resizable.
 * Drag gestures write straight into the layer's x, y, width and height, and the placement comes
 * from those fields each time this function runs.
 */
package com.galravo.mindnode.sketchable.components.overlays

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.canvas.getTransformedPositionInverse
import com.galravo.mindnode.sketchable.model.Movable
import com.galravo.mindnode.sketchable.model.Resizable
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.model.SketchableState

@Composable
fun TransformableOverlay(
    modifier: Modifier,
    state: SketchableState,
    layer: SketchableLayer,
    overlayState: ComposableOverlayState,
    onDismissRequest: () -> Unit
) {
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        // The constraints are turned into pixels because the inverse transform needs the overlay's
        // pixel width and height.
        val maxWidth = with(density) { maxWidth.toPx() }
        val maxHeight = with(density) { maxHeight.toPx() }
        // A layer that is not Movable gets no handles or guides, so only the empty constraint box
        // remains.
        if (layer is Movable) {
            val transformedPosition =
                Offset(layer.x, layer.y).getTransformedPositionInverse(
                    state = state.zoomableState,
                    width = maxWidth,
                    height = maxHeight
                )
            // Both corners go through the same transform, so their difference gives the on-screen
            // size with the current zoom already applied.
            val transformedEndPosition = Offset(
                layer.x + layer.width,
                layer.y + layer.height
            ).getTransformedPositionInverse(
                state = state.zoomableState,
                width = maxWidth,
                height = maxHeight
            )
            // toInt truncates toward zero, so the box can sit up to one pixel off from the
            // fractional guide lines.
            val startOffset =
                IntOffset(transformedPosition.x.toInt(), transformedPosition.y.toInt())
            // Modifier.size takes Dp, so the pixel span between the two transformed corners is
            // converted back through the same density.
            val size = with(density) {
                DpSize(
                    width = (transformedEndPosition.x - transformedPosition.x).toDp(),
                    height = (transformedEndPosition.y - transformedPosition.y).toDp()
                )
            }
            // This box fills the parent so that the guide lines drawn behind it cover the full
            // overlay, not just the layer's bounds.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .drawMovableGuides(
                        transformedPosition,
                        transformedEndPosition,
                        color = overlayState.guidesColor
                    ),
                content = {
                    Box(modifier = Modifier
                        .size(size)
                        .offset {
                            // The offset is in pixels and is applied at placement, so it moves the
                            // handle box without changing its measured size.
                            startOffset
                        },
                        content = {

                            val movableModifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(32.dp)
                                .background(
                                    color = overlayState.backgroundColor
                                        .copy(alpha = 0.6f),
                                    shape = CircleShape
                                )
                                .moveInput(layer = layer, state = state)

                            Icon(
                                painter = painterResource(id = R.drawable.cursor_move),
                                contentDescription = null,
                                modifier = movableModifier,
                                tint = overlayState.contentColor
                            )

                            if (layer is Resizable) {
                                // This handle sits at the bottom-end corner of the layer's
                                // on-screen box, below the move handle.
                                val resizableModifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .size(32.dp)
                                    .background(
                                        color = overlayState.backgroundColor
                                            .copy(alpha = 0.6f),
                                        shape = CircleShape
                                    )
                                    .scaleInput(layer)
                                Icon(
                                    painter = painterResource(id = R.drawable.move_resize_variant),
                                    contentDescription = null,
                                    modifier = resizableModifier,
                                    tint = overlayState.contentColor
                                )
                            }

                        }
                    )
                }
            )
        }
    }
}

private fun Modifier.moveInput(
    layer: Movable,
    state: SketchableState,
): Modifier {
    // Keying on the layer restarts the gesture detector when a different layer object is passed
    // in.
    return pointerInput(layer) {
        // Only the pan part of the gesture is used, so the zoom and rotation of a pinch have no
        // effect.
        detectTransformGestures { _, pan, _, _ ->
            // pan is in screen pixels, the layer position is in canvas units
            layer.x += pan.x / state.zoomableState.scale
            // For example, at scale 1.5 a drag of 30 pixels down moves the layer 20 canvas units.
            layer.y += pan.y / state.zoomableState.scale
        }
    }
}

private fun Modifier.scaleInput(
    layer: Resizable,
    minWidth: Int = 10,
    minHeight: Int = 10,
): Modifier {
    // Each axis is checked on its own, so a drag can resize one axis while the other is refused.
    return pointerInput(layer) {
        detectTransformGestures { _, pan, _, _ ->
            if (layer.width + pan.x > minWidth) {
                // The delta is truncated to an Int, so each pan step smaller than one pixel, such
                // as 0.7, adds nothing.
                layer.width += pan.x.toInt()
            }
            if (layer.height + pan.y > minHeight) {
                layer.height += pan.y.toInt()
            }
        }
    }
}

private fun Modifier.drawMovableGuides(
    position: Offset,
    endPosition: Offset,
    color: Color
): Modifier {
    // The lines are drawn at the layer's edges and run across the full drawing area, so they show
    // where the layer lines up with the rest of the canvas.
    return drawBehind {
        drawLine(color, Offset(0f, position.y), Offset(size.width, position.y))
        drawLine(color, Offset(0f, endPosition.y), Offset(size.width, endPosition.y))
        drawLine(color, Offset(position.x, 0f), Offset(position.x, size.height))
        drawLine(color, Offset(endPosition.x, 0f), Offset(endPosition.x, size.height))
    }
}
