/*
 * Erases parts of drawn path layers under the pointer and shows a ring where it touches. A down
 * event records the position and turns the ring on. Each move not canceled moves the ring and
 * takes operations within size of the point out of the topmost ColoredPath layer that has any,
 * recording an undo action for them. After a cancel, moves do nothing until the up event, which
 * hides the ring and clears the cancel.
 */
package com.galravo.mindnode.sketchable.brushes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import com.galravo.mindnode.sketchable.layers.ColoredPath
import com.galravo.mindnode.sketchable.model.Brush
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.model.UndoRedoAction

class EraserBrush(
    var size: Float = 8.0f,
    private val ringWidth: Float = 2.0f,
    private val ringColor: Color = Color.Black
) : Brush {

    override val properties: Brush.Properties
        get() = EraserBrush.Properties

    var removeShapes by mutableStateOf(true)

    /**
     * Last pointer position, set on down and on each move that isn't canceled; draw centers the
     * ring here, and as Compose state it redraws the ring when changed.
     */
    private var moveX by mutableStateOf(0f)
    private var moveY by mutableStateOf(0f)

    override fun handleMoveEvent(state: SketchableState, position: Offset) {

        if (eventCanceled) {
            return
        }

        moveX = position.x
        moveY = position.y

        // Walks from the last layer to the first so the layer drawn on top is tried first; at most
        // one layer loses operations per move, since the loop returns after the first hit.
        for (index in state.layers.size - 1 downTo 0) {
            val layer = state.layers[index]
            if (layer is ColoredPath) {
                val removed = layer.removePathsIntersecting(position, size)
                if (removed != null) {
                    // action puts the removed operations back at the index they came from;
                    // opposite removes the same operations again.
                    state.addUndoRedoAction(object : UndoRedoAction {
                        override fun action() {
                            layer.addPathOperations(removed.index, removed.value)
                        }

                        override fun opposite() {
                            layer.removePathOperations(removed.value)
                        }
                    })
                    return
                }
            }
        }

    }

    private fun removeWithUndo(state: SketchableState, index: Int, layer: SketchableLayer) {
        state.layers.remove(layer)
        state.addUndoRedoAction(object : UndoRedoAction {
            override fun action() {
                state.layers.add(index, layer)
            }

            override fun opposite() {
                state.layers.remove(layer)
            }
        })
    }

    /**
     * Set by cancelEvent and cleared only by handleUpEvent, so a canceled gesture ignores all its
     * remaining moves.
     */
    private var eventCanceled = false

    override fun cancelEvent(state: SketchableState) {
        eventCanceled = true
    }

    override fun handleUpEvent(state: SketchableState, position: Offset) {
        display = false
        eventCanceled = false
    }

    private var display by mutableStateOf(false)

    override fun handleDownEvent(state: SketchableState, position: Offset) {
        moveX = position.x
        moveY = position.y
        display = true
    }

    override fun DrawScope.draw(state: SketchableState) {
        if (display) {
            // The ring is stroked ringWidth wide on radius size - ringWidth: with size 8 and
            // ringWidth 2 the stroke spans radius 5 to 7.
            drawCircle(
                color = ringColor,
                radius = this@EraserBrush.size - ringWidth,
                center = Offset(moveX, moveY),
                style = Stroke(width = ringWidth)
            )
        }
    }

    companion object Properties : Brush.Properties {
        @Composable
        override fun brushName(): String {
            return "Eraser"
        }

        override fun DrawScope.drawPreview(color: Color) {
        }

    }

}
