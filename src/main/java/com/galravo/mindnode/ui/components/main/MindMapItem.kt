/*
 * Renders one mind map as a list card: the map content is deserialized into a CanvasMapper and the
 * paint content into a SketchableDrawingImpl, and both are drawn scaled down in a 200dp canvas
 * above the title, tag chips and created date. Visibility, selection, search text and the mapper's
 * zoom, menu, interactive and undo states all come from the view model in LocalMainScreenState, so
 * every card shares them. A card renders nothing when a selected tag filter excludes it or when a
 * finished search finds no matching text. Long press always toggles selection; a tap toggles it
 * while any map is selected and opens the map otherwise.
 */
package com.galravo.mindnode.ui.components.main

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.canvas.drawMindMap
import com.galravo.mindnode.mapper.canvas.getMapperScope
import com.galravo.mindnode.mapper.core.components.MapperMenuState
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.canvas.SketchableDrawingImpl
import com.galravo.mindnode.ui.components.commons.LocalMainScreenState
import com.galravo.mindnode.utils.format
import com.galravo.mindnode.utils.logIt
import kotlinx.coroutines.launch

/**
 * Depth-first search that visits the node, then its left subtree, then its right subtree, and
 * stops at the first match. Only MapStyledTextNode text is compared, case-insensitively, as a
 * substring; other node types are only walked through to reach their children.
 */
private fun existsTraverse(node: BaseMapNode, search: String): Boolean {
    if (node is MapStyledTextNode) {
        if (node.text.indexOf(search, ignoreCase = true) > -1) {
            return true
        }
    }
    node.children(NodePlace.Left).forEach {
        if (existsTraverse(it, search)) {
            return true
        }
    }
    node.children(NodePlace.Right).forEach {
        if (existsTraverse(it, search)) {
            return true
        }
    }
    return false
}

/**
 * Maps are matched by uuid, so a different MindMap instance with the same uuid still counts as
 * selected and is the one removed.
 */
private fun toggleSelectionState(model: MainViewModel, item: MindMap) {
    val index = model.selectedMindMaps.indexOfFirst { it.uuid == item.uuid }
    if (index > -1) {
        model.selectedMindMaps.removeAt(index)
    } else {
        model.selectedMindMaps.add(item)
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MindMapItem(
    modifier: Modifier = Modifier,
    mindmap: MindMap,
    onOpen: (MindMap) -> Unit
) {
    val viewModel = LocalMainScreenState.current

    // Recomputed when the number of known tags or the map changes. Tag ids with no matching tag
    // are dropped.
    val tagList = remember(viewModel.tags.size, mindmap) {
        mindmap.tagUIDs.mapNotNull { viewModel.tags[it] }
    }

    // With a tag filter active, the card emits nothing unless one of its resolved tags has the
    // filter's uuid. Tag ids missing from viewModel.tags cannot match.
    val filterSelectedTag = viewModel.selectedTag
    if (filterSelectedTag != null) {
        if (!tagList.any { it.uuid == filterSelectedTag.uuid }) {
            return
        }
    }

    // Keyed on the selection size only, which changes on every add or remove made by
    // toggleSelectionState, so the flag is recomputed after each toggle.
    val isSelected = remember(viewModel.selectedMindMaps.size) {
        viewModel.selectedMindMaps.any { it.uuid == mindmap.uuid }
    }

    // A deserialization failure is logged and leaves the mapper null; the card is still shown,
    // only without its canvas. Zoom and menu state are getters on the view model, so they are
    // shared rather than per card.
    val mapper = remember(mindmap) {
        try {
            CanvasMapper(
                state = object : MapperState {
                    override var viewportHeight: Float? = null
                    override var viewportWidth: Float? = null
                    override val map: MapState =
                        viewModel.mapSerializer.deserialize(mindmap.content)
                    override val zoom: ZoomableState
                        get() = viewModel.zoomableState
                    override val menuState: MapperMenuState
                        get() = viewModel.menuState
                },
                interactiveState = viewModel.interactiveState,
                undoRedoState = viewModel.undoRedoState
            )
        } catch (e: Exception) {
            e.logIt("exception during deserialization of mindmap content")
            null
        }
    }

    // Three states: null means no active search, true means a match, false means the search found
    // nothing. The previous value stays until the launched search finishes.
    val isSearched = remember { mutableStateOf<Boolean?>(null) }
    // Runs again when the search text or the map changes, so an edited map is searched anew.
    LaunchedEffect(viewModel.searchText, mindmap) {
        viewModel.searchScope.launch {
            isSearched.value = if (!viewModel.searchText.isNullOrBlank()) {
                // Also null when the mapper failed to load or has no center, so such cards stay
                // visible. For example, the search "idea" matches a node whose text is "Big Idea".
                mapper?.map?.center?.let { existsTraverse(it, viewModel.searchText!!) }
            } else {
                null
            }
        }
    }

    // Only a definite miss hides the card; null and true both let it render.
    if (isSearched.value == false) {
        return
    }

    val selectionColor =
        if (isSelected) MaterialTheme.colorScheme.onBackground else Color.Transparent

    Card(
        modifier = modifier
            .combinedClickable(
                onLongClick = {
                    toggleSelectionState(viewModel, mindmap)
                },
                onClick = {
                    if (viewModel.selectedMindMaps.isNotEmpty()) {
                        toggleSelectionState(viewModel, mindmap)
                    } else {
                        onOpen(mindmap)
                    }
                },
            )
            .border(
                width = 2.dp,
                shape = MaterialTheme.shapes.extraSmall,
                color = selectionColor
            )
    ) {
        Column {
            // If the paint content fails to parse, the error is logged and only the sketch layer
            // is skipped; the mind map itself is still drawn.
            val impl = remember(mindmap) {
                try {
                    SketchableDrawingImpl(mindmap.paintContent)
                } catch (e: Exception) {
                    e.logIt()
                    null
                }
            }
            if (mapper != null) {
                Canvas(modifier = Modifier
                    .fillMaxSize()
                    .height(200.dp)) {
                    // If the center is not a BaseCentralNode, both child lists are null and the
                    // smaller 0.25 scale applies.
                    val centralNode = mapper.map.center as? BaseCentralNode
                    val rightSize = centralNode?.children(NodePlace.Right)
                    val leftSize = centralNode?.children(NodePlace.Left)
                    // A map with only its central node is drawn larger
                    val scaleFactor =
                        if (leftSize?.isEmpty() == true && rightSize?.isEmpty() == true) {
                            // For example, a map whose central node has no left or right children
                            // is drawn at three quarters size; any child on either side drops it
                            // to a quarter.
                            0.75f
                        } else {
                            0.25f
                        }

                    val canvasSize = drawContext.size
                    // The save is paired with the restore below, so the scale does not leak into
                    // later drawing on this canvas.
                    drawContext.canvas.save()

                    // Scaling is about the canvas center, so the shrunken drawing stays centered
                    // in the 200dp area.
                    drawContext.transform.scale(scaleFactor, scaleFactor, center)

                    val w = size.width / 2
                    val h = size.height / 2

                    // The drawing is laid out around the canvas center
                    drawContext.transform.translate(left = w, top = h)
                    if (impl != null) {
                        impl.drawInto(drawScope = this)
                    }
                    drawContext.transform.translate(left = -w, top = -h)

                    // textMeasurer and mapperRenderOptions must be set on the view model before
                    // any card draws; the non-null assertions throw otherwise.
                    getMapperScope(
                        mapper = mapper,
                        textMeasurer = viewModel.textMeasurer!!,
                        options = viewModel.mapperRenderOptions!!
                    ).drawMindMap()

                    drawContext.canvas.restore()
                    // drawContext.size is set back to the value captured before the transforms.
                    drawContext.size = canvasSize
                }
            }
            // Untitled maps get no title row at all, not an empty text line.
            if (mindmap.title.isNotEmpty()) {
                Text(
                    text = mindmap.title,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 12.dp,
                        end = 16.dp,
                    )
                )
            }
        }
        // Iterates the raw tag ids instead of tagList and skips ids with no known tag. The chips
        // are display only, with an empty click handler and never selected.
        FlowRow(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
            mindmap.tagUIDs.forEach {
                val tag = viewModel.tags[it]
                if (tag != null) {
                    InputChip(
                        selected = false,
                        onClick = { },
                        label = {
                            Text(
                                text = tag.title,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    )
                }
            }
        }
        Row(
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                top = 4.dp,
                bottom = 16.dp,
            ), verticalAlignment = Alignment.CenterVertically
        ) {
            // The date is formatted without time, and a null result shows an empty label.
            Text(
                text = mindmap.createdDate.format(time = false) ?: "",
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
