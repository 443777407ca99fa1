/*
 * A suspend gesture block over PointerInputScope, so it can be passed as a pointer-input handler.
 * Any tap hides the tools panel by setting the activity's tools state to Hidden.
 */
package com.galravo.mindnode.activities

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.galravo.mindnode.sketchable.components.tools.ToolsPanelState

internal class ToolsModifierGestures(private val activity: EditorActivity) :
    suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(scope: PointerInputScope) = with(scope) {
        // detectTapGestures keeps handling taps until the pointer input coroutine is cancelled.
        detectTapGestures(onTap = {
            activity.model.toolsState.panelState = ToolsPanelState.Hidden
        })
        awaitEachGesture {
        }
    }

}
