/*
 * Draws freehand strokes into ColoredPath layers of the sketch state. A down event picks or
 * creates the path layer and starts a subpath at the pointer; moves extend it with smoothed
 * quadratic curves; the up event closes the stroke and records an undo action for its last
 * operations. From down to up, currentPath and the m* coordinates carry the stroke, and a cancel
 * stops further moves and makes the up event only clear the flag.
 */
package com.galravo.mindnode.sketchable.brushes

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.stringResource

import com.galravo.mindnode.R
import com.galravo.mindnode.sketchable.layers.ColoredPath
import com.galravo.mindnode.sketchable.model.Brush
import com.galravo.mindnode.sketchable.model.PathOperation
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.model.UndoRedoAction

open class RoundBrush(var size: Float = 8f) : Brush {

    override val properties: Brush.Properties
        get() = Properties

    /**
     * The layer being drawn into; reassigned or replaced on down events, so it is only meaningful
     * from a down to its up.
     */
    protected var currentPath = ColoredPath(
        color = Color.Black,
        strokeWidth = size,
        name = "Path 1"
    )

    /**
     * Counts paths added, starting at 1: the first new layer is named "Path 1", then the counter
     * becomes 2 for the next.
     */
    private var totalPaths: Int = 1
    private var pathAdded: Boolean = false
    private var eventCanceled = false
    private var mStartX = 0f
    private var mStartY = 0f
    private var mCurX = 0f
    private var mCurY = 0f

    /**
     * Reads size at each down event, so a size change only affects strokes that start afterwards.
     */
    private fun getStrokeWidth(state: SketchableState): Float {
        return size
    }

    override fun handleDownEvent(state: SketchableState, position: Offset) {
        val strokeWidth = getStrokeWidth(state)
        val lastPath = state.layers.lastOrNull()

        // Keeps drawing into the last layer when its width and color match and it is shown, so
        // consecutive strokes with the same settings share one path layer. A stroke is drawn only
        // through its layer, so a hidden or deleted path layer gets a new one.
        if ((lastPath as? ColoredPath)?.strokeWidth == strokeWidth && lastPath.color == state.primaryColor && lastPath.isVisible) {
            currentPath = lastPath
        } else if (currentPath.strokeWidth != strokeWidth || currentPath.color != state.primaryColor
            || !currentPath.isVisible || currentPath !in state.layers) {
            currentPath = ColoredPath(
                color = state.primaryColor,
                name = "Path $totalPaths",
                strokeWidth = strokeWidth
            )
            pathAdded = false
            onSaveCurrentPath(state)
        } else {
            onSaveCurrentPath(state)
        }

        mStartX = position.x
        mStartY = position.y
        currentPath.moveTo(position.x, position.y)
        mCurX = position.x
        mCurY = position.y
    }

    override fun handleMoveEvent(state: SketchableState, position: Offset) {

        if (eventCanceled) {
            return
        }

        // Uses the previous point as control and the midpoint to the new point as end, so the
        // curve passes smoothly through midpoints: from (0,0) to (10,4) it curves to (5,2).
        currentPath.quadTo(mCurX, mCurY, (position.x + mCurX) / 2, (position.y + mCurY) / 2)
        mCurX = position.x
        mCurY = position.y
        currentPath.invalidate()
    }

    override fun cancelEvent(state: SketchableState) {
        eventCanceled = true
    }

    /** Adds the current path to the layers if it isn't there yet */
    private fun onSaveCurrentPath(state: SketchableState) {
        if (!pathAdded) {
            state.layers.add(currentPath)
            pathAdded = true
            totalPaths++
        }
    }

    /** Called when user LIFTS their finger */
    private fun addUpActionUndoState(state: SketchableState) {
        state.addUndoRedoAction(object : UndoRedoAction {

            // Captured at lift so later changes to currentPath don't redirect this action.
            val targetPath = currentPath

            var removed: IndexedValue<List<PathOperation>>? = null

            // The first call takes the path's last operations off and keeps them with their index;
            // later calls remove those kept operations again, and opposite reinserts them at that
            // index.
            override fun action() {
                removed?.let {
                    targetPath.removePathOperations(it.value)
                } ?: run {
                    removed = targetPath.removeLastPathOperations()
                }
            }

            override fun opposite() {
                removed?.let {
                    targetPath.addPathOperations(
                        atIndex = it.index,
                        operations = it.value
                    )
                }
            }
        })
    }

    override fun handleUpEvent(state: SketchableState, position: Offset) {
        if (!eventCanceled) {
            if (mStartX == mCurX && mStartY == mCurY) { // a tap without movement draws a tiny segment so a dot shows
                currentPath.lineTo(mCurX, mCurY + 2)
                currentPath.lineTo(mCurX + 1, mCurY + 2)
                currentPath.lineTo(mCurX + 1, mCurY)
            } else {
                // Joins the last midpoint to the final point, which the midpoint curves stop short
                // of.
                currentPath.lineTo(mCurX, mCurY)
            }
            addUpActionUndoState(state)
            currentPath.invalidate()
        } else {
            // A canceled stroke gets no closing segment and no undo action.
            eventCanceled = false
        }
    }

    // The stroke is a layer from its down event on, and the layers draw it.
    override fun DrawScope.draw(state: SketchableState) {
        drawContext.canvas
    }

    companion object Properties : Brush.Properties {
        @Composable
        override fun brushName(): String {
            return stringResource(id = R.string.round_brush)
        }

        override fun DrawScope.drawPreview(color: Color) {
            // In a 100 by 100 preview the S-curve starts at (10,90), bends via (25,-25) to the
            // center, then via (75,125) to (90,10).
            ColoredPath(color = color, strokeWidth = 12f)
                .apply {
                    moveTo(this@drawPreview.size.width * 0.1f, this@drawPreview.size.height * 0.9f)
                    quadTo(
                        this@drawPreview.size.width / 4,
                        -this@drawPreview.size.height / 4,
                        this@drawPreview.size.width * 0.5f,
                        this@drawPreview.size.height * 0.5f
                    )
                    quadTo(
                        this@drawPreview.size.width * 0.75f,
                        this@drawPreview.size.height + this@drawPreview.size.height / 4,
                        this@drawPreview.size.width * 0.9f,
                        this@drawPreview.size.height * 0.1f
                    )
                }
                .also { drawContext.canvas }
                .run { draw(false) }
        }
    }
}
