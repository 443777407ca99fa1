/*
 * Holds the Compose-observable sketch state: brush, color, pointer mode, layers, viewport size,
 * selection and undo/redo history. The viewport stays 0×0 until the first updateViewportSize call.
 * Listeners registered before that call are queued and run then; listeners registered later run at
 * once. Selecting a layer switches to Zoom mode and turns off multi-finger zoom, and deselecting
 * reverses both. Undo and redo move actions between two stacks.
 */
package com.galravo.mindnode.sketchable.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.brushes.RoundBrush
import com.galravo.mindnode.utils.logIt

class SketchableState(val zoomableState: ZoomableState) : SketchableDrawing {

    /**
     * the brush of the sketchable
     */
    var brush: Brush by mutableStateOf(RoundBrush())

    /**
     * The primary color of the brush
     */
    var primaryColor by mutableStateOf(Color.Yellow)

    /**
     * the mode of drawing
     */
    var mode by mutableStateOf(PointerMode.Draw)

    /**
     * layers of shapes in this sketchable
     */
    override val layers = mutableStateListOf<SketchableLayer>()

    interface InitializationListener {
        fun onInitialized(viewportWidth: Float, viewportHeight: Float)
    }

    private val listeners = mutableListOf<InitializationListener>()

    /**
     * Only both sizes being zero counts as uninitialized; any other size runs the listener
     * immediately.
     */
    fun onInitialized(listener: InitializationListener) {
        if (viewportWidth == 0f && viewportHeight == 0f) {
            listeners.add(listener)
        } else {
            listener.onInitialized(viewportWidth, viewportHeight)
        }
    }

    override var viewportWidth by mutableStateOf(0f)
        private set

    override var viewportHeight by mutableStateOf(0f)
        private set

    override fun updateViewportSize(width: Float, height: Float) {
        if (viewportWidth == 0f && viewportHeight == 0f) {
            viewportWidth = width
            viewportHeight = height
            // Size is assigned first, so a listener that registers another listener here gets
            // called immediately. Each entry is removed after it fires, so it runs once.
            listeners.listIterator().run {
                while (hasNext()) {
                    next().onInitialized(width, height)
                    remove()
                }
            }
        }
        // After the first call, new sizes are stored without notifying anyone.
        viewportWidth = width
        viewportHeight = height
    }

    /**
     *  If the mode is selecting shape then the selectedLayer is the shape which is selected
     */
    var selectedLayer by mutableStateOf<SketchableLayer?>(null)
        private set

    fun deselectLayer() {
        selectedLayer = null
        mode = PointerMode.Draw
        zoomableState.multiFingerZoom = true
    }

    /**
     * Selection disables multi-finger zoom so gestures act on the layer; deselectLayer restores it
     * and Draw mode.
     */
    fun selectLayer(layer: SketchableLayer) {
        selectedLayer = layer
        mode = PointerMode.Zoom
        zoomableState.multiFingerZoom = false
    }

    private val undoList = mutableStateListOf<UndoRedoAction>()
    private val redoList = mutableStateListOf<UndoRedoAction>()

    val canUndo get() = undoList.size > 0
    val canRedo get() = redoList.size > 0

    /**
     * The newest action moves to redo before action() runs; an exception is only logged, so the
     * move stands.
     */
    fun undo() {
        if (undoList.isNotEmpty()) {
            undoList.last().also {
                undoList.remove(it)
                redoList.add(it)
                try {
                    it.action()
                } catch (e: Exception) {
                    e.logIt()
                }
            }
        }
    }

    /**
     * Mirror of undo: the newest redo entry returns to undo, then opposite() runs.
     */
    fun redo() {
        if (redoList.isNotEmpty()) {
            redoList.last().also {
                redoList.remove(it)
                undoList.add(it)
                try {
                    it.opposite()
                } catch (e: Exception) {
                    e.logIt()
                }
            }
        }
    }

    /**
     * A new action clears redo; after undoing A and recording B, A cannot be redone.
     */
    fun addUndoRedoAction(action: UndoRedoAction) {
        undoList.add(action)
        redoList.clear()
    }

}
