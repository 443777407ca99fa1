/*
 * Builds the editor screen as a callable Compose object: invoking an instance composes a Scaffold
 * whose top bar, bottom bar and central canvas come from other content objects built with the same
 * model, activity and render options. The central area stacks layers by z-index: the canvas box
 * with drawing and mapper gesture input at 5, the paint overlay at 6 and a bottom tool panel at 7.
 * Paint mode decides which layers appear and how canvas input behaves. Settings and the model are
 * supplied as composition locals, and back presses and dropped images go back to the activity.
 */
package com.galravo.mindnode.activities

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.galravo.mindnode.mapper.canvas.utils.canvasMapperInput
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.nodes.StyledOptionsNode
import com.galravo.mindnode.mapper.core.tools.StyledOptionsNodeTools
import com.galravo.mindnode.sketchable.canvas.drawingPointerInput
import com.galravo.mindnode.sketchable.components.overlays.ComposableOverlay
import com.galravo.mindnode.sketchable.components.tools.ToolsPanel
import com.galravo.mindnode.sketchable.components.tools.ToolsPanelState
import com.galravo.mindnode.ui.components.commons.LocalAppSettings
import com.galravo.mindnode.ui.components.commons.LocalEditorScreenState
import com.galravo.mindnode.ui.components.editor.EditorViewModel
import com.galravo.mindnode.ui.components.editor.ReceiveDragAndDropForImages

/**
 * Fields are fixed at construction, and all changing state is read from the activity and the model
 * during composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
class EditorActivityContent(
    private val activity: EditorActivity,
    private val model: EditorViewModel,
    private val background: Color,
    private val mapperRenderOptions: MapperRenderOptions
) {
    @Composable
    operator fun invoke() {
        // Outer provider: everything inside, including the drop receiver at the end, can read the
        // activity's settings.
        CompositionLocalProvider(LocalAppSettings provides activity.settings) {
            // Inner provider exposes the model as editor screen state; the drag-and-drop receiver
            // sits outside this block and so does not get this value.
            CompositionLocalProvider(LocalEditorScreenState provides model) {
                // The Scaffold's inner padding is applied to the content Box so the canvas and
                // panels are laid out clear of the top and bottom bars.
                Scaffold(
                    topBar = {
                        EditorTopBarContent(model, activity)()
                    },
                    bottomBar = {
                        EditorBottomBarContent(
                            model = model,
                            activity = activity,
                            mapperRenderOptions = mapperRenderOptions
                        )()
                    },
                    containerColor = background,
                    content = {
                        Box(modifier = Modifier.padding(it)) {
                            // Both input modifiers are attached to the same layer. The drawing
                            // input gets opposite flags from paint mode: in paint mode brush
                            // events are dispatched and single-touch zoom is off, and outside it
                            // the reverse. The mapper input is enabled only while the model is in
                            // canvas mode.
                            BoxWithConstraints(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .zIndex(5f)
                                    .drawingPointerInput(
                                        state = activity.model.zoomableState,
                                        sketchableState = activity.model.sketchableState,
                                        dispatchBrushEvents = model.isPaintMode,
                                        allowSingleTouchZoom = !model.isPaintMode
                                    )
                                    .canvasMapperInput(
                                        state = activity.model.canvasMapper,
                                        enabled = model.isCanvas
                                    )
                            ) {
                                // The content object is invoked with this BoxWithConstraints
                                // scope, so it can read the size limits of the canvas area.
                                EditorBoxContent(
                                    model = model,
                                    activity = activity,
                                    mapperRenderOptions = mapperRenderOptions
                                )(this)
                            }

                            // One modifier is shared by both bottom panels. Padding comes before
                            // background, so the tinted rounded shape is inset 16dp from the sides
                            // and bottom, and the tap detector after it covers only that shape.
                            val panelInteractionModifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter)
                                .zIndex(7f)
                                .padding(16.dp)
                                .background(
                                    MaterialTheme.colorScheme.surfaceColorAtElevation(4.dp),
                                    MaterialTheme.shapes.medium
                                ).pointerInput(null) {
                                    // Taps on the panel are handled here instead of by the canvas
                                    detectTapGestures { }
                                }

                            // Paint mode shows the sketch overlay and the drawing tools; outside
                            // paint mode the bottom panel shows node styling tools or nothing.
                            if (model.isPaintMode) {
                                // At z-index 6 the overlay sits between the canvas layer (5) and
                                // the tools panel (7).
                                ComposableOverlay(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .zIndex(6f),
                                    sketchableState = activity.model.sketchableState,
                                    state = activity.model.overlayState
                                )
                                ToolsPanel(
                                    modifier = panelInteractionModifier,
                                    tools = activity.model.toolsState,
                                    sketchableState = activity.model.sketchableState
                                )
                            } else {
                                // Node styling tools appear only when the node design switch is on
                                // and the layout mapper's active node is a StyledOptionsNode; in
                                // every other case no bottom panel is drawn.
                                if (activity.model.mapperToolsState.nodeDesign) {
                                    if (activity.model.layoutMapper.interactiveState.active.node is StyledOptionsNode) {
                                        val styledOptionsNode =
                                            activity.model.layoutMapper.interactiveState.active.node as? StyledOptionsNode
                                        // The extra 8dp padding after the shared modifier insets
                                        // the tools inside the tinted shape, placing them 24dp
                                        // from the area's edges.
                                        if (styledOptionsNode != null) {
                                            // Edits are written back through NodeOptionsPerformer with
                                            // the same render options used to draw, so the node's
                                            // stored options match what the tools display.
                                            StyledOptionsNodeTools(
                                                modifier = panelInteractionModifier
                                                    .padding(8.dp),
                                                options = mapperRenderOptions,
                                                nodeOptions = styledOptionsNode.options,
                                                withOptions = NodeOptionsPerformer(styledOptionsNode, mapperRenderOptions)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        activity.EditorDialogs(mapperRenderOptions)
                    }
                )
                // While this screen is composed, each back press goes to the activity's
                // tryNavigatingBack instead of the default back behavior.
                BackHandler {
                    activity.tryNavigatingBack()
                }
            }
            // Each dropped image is handed to the activity's saveAndAddImage.
            ReceiveDragAndDropForImages(activity = activity, onDroppedImage = {
                activity.saveAndAddImage(it)
            })
        }
    }
}
