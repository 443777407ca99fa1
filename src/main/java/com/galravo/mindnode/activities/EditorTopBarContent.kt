/*
 * Chooses the editor's top bar from the paint mode flag. While painting, it shows the sketch tools
 * with an extra Add Image entry. Otherwise it shows the regular editor bar with the mind map menu
 * items and a Paint Mode entry. Switching modes only flips isPaintMode, and the next recomposition
 * swaps one bar for the other.
 */
package com.galravo.mindnode.activities

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import com.galravo.mindnode.sketchable.components.tools.SketchableTools
import com.galravo.mindnode.ui.components.editor.EditorTopBar
import com.galravo.mindnode.ui.components.editor.EditorViewModel

internal class EditorTopBarContent(
    private val model: EditorViewModel,
    private val activity: EditorActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (model.isPaintMode) {
            true -> {
                // Adds the picked picture as a layer, as the paint bar's Add Image does.
                val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
                    // GetContent yields null when the picker is closed without a choice, so
                    // nothing is added then.
                    if (it != null) activity.saveAndAddImage(it)
                }
                SketchableTools(
                    onBack = {
                        model.isPaintMode = false
                    },
                    sketchableState = activity.model.sketchableState,
                    tools = activity.model.toolsState,
                    screenState = model,
                    more = { closeMenu ->
                        TextButton(onClick = {
                            closeMenu()
                            imageLauncher.launch("image/*")
                        }) { Text("Add Image") }
                    }
                )
            }
            // The Paint Mode entry sets the flag on activity.model and closes the overflow menu by
            // clearing topBarMenu.
            false -> {
                // Back here goes through the activity's tryNavigatingBack rather than just
                // flipping a flag, as the paint-mode back does.
                EditorTopBar(
                    onBack = { activity.tryNavigatingBack() },
                    moreMenuItems = {
                        activity.MindMapMenuItems()
                        TextButton(onClick = {
                            activity.model.isPaintMode = true
                            model.topBarMenu = false
                        }) {
                            Text(text = "Paint Mode")
                        }
                    }
                )
            }
        }
    }

}
