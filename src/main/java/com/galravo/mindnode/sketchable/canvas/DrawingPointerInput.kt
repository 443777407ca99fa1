/*
 * Turns raw pointer gestures on a canvas into either brush strokes or zoom, pan and rotation of a
 * ZoomableState. Each gesture starts with a down event sent to the brush, then loops over pointer
 * events. Multi-finger input (when multiFingerZoom is on), zoom mode or single-touch zoom is
 * routed to onGesture; all other input becomes brush move events. getTransformedPosition maps
 * screen points into unzoomed drawing coordinates, and getTransformedPositionInverse maps them
 * back. The brush, SketchableState and ZoomableState are shared across every event of a gesture.
 */
package com.galravo.mindnode.sketchable.canvas

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.pointerInput
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.model.PointerMode
import com.galravo.mindnode.sketchable.model.SketchableState
import kotlin.math.PI
import kotlin.math.abs

/**
 * Allow to track touches or clicks and zoom. This method is similar to transformable
 * with built-in support for zooming and panning gestures. It can automatically
 * consume drag and zoom events that are used.
 *
 * @param panZoomLock Lock rotation if it is too small
 * @param dispatchBrushEvents Pass down, move and up events to the brush of [sketchableState]
 * @param allowSingleTouchZoom Allow zoom with one finger to enable zoom in one handed mode
 *
 * @see [TransformableState]
 */
fun Modifier.drawingPointerInput(
    state: ZoomableState,
    sketchableState: SketchableState,
    dispatchBrushEvents: Boolean,
    allowSingleTouchZoom: Boolean,
    panZoomLock: Boolean = true,
): Modifier =
    pointerInput(state, sketchableState, dispatchBrushEvents, panZoomLock, allowSingleTouchZoom) {
        // Scale limits are read once per pointerInput start, so a change to them takes effect only
        // when one of the pointerInput keys changes.
        val maxScale = state.maxScale
        val minScale = state.minScale
        // All of these accumulators reset for each new gesture; they only matter until the touch
        // slop is passed.
        awaitEachGesture {
            var rotation = 0f
            var zoom = 1f
            var pan = Offset.Zero
            var pastTouchSlop = false
            val touchSlop = viewConfiguration.touchSlop
            var lockRotationOnZoomPan = false

            // requireUnconsumed = false still starts a gesture when another handler already
            // consumed the down event.
            val firstEvent = awaitFirstDown(requireUnconsumed = false)
            if (dispatchBrushEvents) {
                sketchableState.brush.handleDownEvent(
                    sketchableState,
                    firstEvent.position.getTransformedPosition(
                        sketchableState.zoomableState,
                        containerWidth = sketchableState.viewportWidth,
                        containerHeight = sketchableState.viewportHeight
                    )
                )
            }

            // The loop runs until no pointer is pressed, or until an event arrives with a change
            // already consumed elsewhere.
            do {
                val event = awaitPointerEvent()
                // A consumed change makes the transform branch do nothing and ends the loop after
                // this event. The brush branch ignores this flag.
                val isCancelled = event.changes.any { it.isConsumed }
                // && binds tighter than ||, so zoom or single-touch zoom mode picks this branch
                // even with one finger, whatever multiFingerZoom is.
                when (event.changes.size > 1 && state.multiFingerZoom || sketchableState.mode == PointerMode.Zoom || allowSingleTouchZoom) {
                    true -> {
                        if (!isCancelled) {
                            // Cancelling on every transform event discards any stroke the brush
                            // started on the first down.
                            sketchableState.brush.cancelEvent(sketchableState)
                            val zoomChange = event.calculateZoom()
                            val rotationChange = event.calculateRotation()
                            val panChange = event.calculatePan()

                            if (!pastTouchSlop) {
                                zoom *= zoomChange
                                rotation += rotationChange
                                pan += panChange

                                // useCurrent = false measures the finger spread from the previous
                                // positions.
                                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                                // Zoom and rotation are turned into pixel distances at the
                                // centroid radius. For example, a zoom of 1.1 with a centroid size
                                // of 200 gives 20 px, and 5 degrees gives about 17.45 px.
                                val zoomMotion = abs(1 - zoom) * centroidSize
                                val rotationMotion =
                                    abs(rotation * PI.toFloat() * centroidSize / 180f)
                                val panMotion = pan.getDistance()

                                // Until any of the three motions exceeds the touch slop, changes
                                // only build up and the state is left untouched.
                                if (zoomMotion > touchSlop ||
                                    rotationMotion > touchSlop ||
                                    panMotion > touchSlop
                                ) {
                                    pastTouchSlop = true
                                    // Rotation stays locked for the rest of the gesture if the
                                    // slop was passed by zoom or pan rather than by rotation.
                                    lockRotationOnZoomPan =
                                        panZoomLock && rotationMotion < touchSlop
                                }
                            }

                            if (pastTouchSlop) {
                                val effectiveRotation = if (lockRotationOnZoomPan) 0f else rotationChange
                                // onGesture is skipped when nothing would change, which avoids
                                // state writes for idle events.
                                if (effectiveRotation != 0f ||
                                    zoomChange != 1f ||
                                    panChange != Offset.Zero
                                ) {
                                    state.onGesture(
                                        rotate = state.rotateEnabled,
                                        minScale = minScale,
                                        maxScale = maxScale,
                                        pan = panChange,
                                        gestureZoom = zoomChange,
                                        gestureRotate = effectiveRotation
                                    )
                                }
                                // Only moved changes are consumed, so other handlers see this
                                // gesture as taken once it passes the slop.
                                event.changes.forEach {
                                    if (it.positionChanged()) {
                                        it.consume()
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        if (dispatchBrushEvents) {
                            // Only the finger that started the stroke draws it.
                            event.changes.firstOrNull { it.id == firstEvent.id }?.let {
                                sketchableState.brush.handleMoveEvent(
                                    sketchableState,
                                    it.position.getTransformedPosition(
                                        sketchableState.zoomableState,
                                        containerWidth = sketchableState.viewportWidth,
                                        containerHeight = sketchableState.viewportHeight
                                    )
                                )
                            }
                        }
                    }
                }
            } while (event.changes.any { it.pressed } && !isCancelled)

            // The up event is sent with the first down position, mapped through the current zoom
            // state.
            if (dispatchBrushEvents) {
                sketchableState.brush.handleUpEvent(
                    sketchableState,
                    firstEvent.position.getTransformedPosition(
                        sketchableState.zoomableState,
                        containerWidth = sketchableState.viewportWidth,
                        containerHeight = sketchableState.viewportHeight
                    )
                )
            }
        }
    }

/**
 * Screen to drawing coordinates: the offset is removed, then the point is unscaled about the
 * viewport center. For example, with a 1000 by 800 container, offset (100, 0) and scale 2, the
 * point (700, 400) gives unscaled (100, 0), then scaled (50, 0), and finally (550, 400).
 */
internal fun Offset.getTransformedPosition(
    state: ZoomableState,
    containerWidth: Float,
    containerHeight: Float,
): Offset {
    val viewportCenterX = containerWidth / 2f
    val viewportCenterY = containerHeight / 2f

    val unscaled = Offset(x = x - state.offsetX - viewportCenterX, y = y - state.offsetY - viewportCenterY)
    val scaled = unscaled / state.scale
    return Offset(x = scaled.x + viewportCenterX, y = scaled.y + viewportCenterY)
}

/**
 * Reverses getTransformedPosition with the same center, scale and offset. For example, (550, 400)
 * maps back to (700, 400).
 */
internal fun Offset.getTransformedPositionInverse(
    state: ZoomableState,
    width: Float,
    height: Float,
): Offset {
    val viewportCenterX = width / 2f
    val viewportCenterY = height / 2f

    val unscaled = Offset(x = x - viewportCenterX, y = y - viewportCenterY)
    val scaled = unscaled * state.scale
    return Offset(x = scaled.x + viewportCenterX + state.offsetX, y = scaled.y + viewportCenterY + state.offsetY)
}

/**
 * Modify drawing attributes based on touches or clicks and zoom.
 *
 * @param rotate true if rotation is allowed
 * @param minScale the minimum scale allowed
 * @param maxScale the maximum scale allowed
 * @param pan the change in pan position
 * @param gestureZoom the zoom amount
 * @param gestureRotate the rotation amount in degrees
 *
 * @see [TransformableState]
 */
internal fun ZoomableState.onGesture(
    rotate: Boolean, minScale: Float, maxScale: Float,
    pan: Offset,
    gestureZoom: Float,
    gestureRotate: Float,
) {
    // Rotation is only added up in degrees; no wrapping or limit is applied here.
    if (rotate) {
        this.angle = angle + gestureRotate
    }

    // Both bounds are exclusive: a scale that would land exactly on minScale or maxScale is
    // dropped, while pan still applies. For example, with scale 2, a zoom of 1.5 and maxScale 3,
    // the new scale is 3, so scale stays 2.
    val newScale = scale * gestureZoom
    // Only zoom when within the range.
    if (newScale > minScale && newScale < maxScale) {
        this.scale = newScale
    }

    // Pan is added in screen pixels without clamping, whatever the scale.
    offsetX += pan.x
    offsetY += pan.y
}
