/*
 * Reversible step: SketchableState.undo calls action(), redo calls opposite().
 */
package com.galravo.mindnode.sketchable.model

interface UndoRedoAction {
    fun action()
    fun opposite()
}
