/*
 * Shows a Compose popup menu for the currently active mind-map node, placed at that node's
 * on-screen position. The node's map position is converted through the zoom state to get that
 * position. Which entries appear depends on the active node: group/ungroup and hide/show children
 * for styled nodes, reorder and copy for nodes with a parent and a place, and paste once
 * MapperMenuState holds a copied node. Each entry is a MenuItem row that runs its action and then
 * hides the popup through the shared isShowing flag. Pasting calls pasteNode, which serializes and
 * deserializes the copied node and attaches the decoded copy under the target.
 */
package com.galravo.mindnode.mapper.core.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import com.galravo.mindnode.R
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveUndoRedoMapper
import com.galravo.mindnode.mapper.core.model.nodes.BaseCentralNode
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.StyledOptionsNode
import com.galravo.mindnode.mapper.universal.UniversalMapperSerializer
import com.galravo.mindnode.mapper.universal.UniversalTextNode
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.canvas.getTransformedPositionInverse
import com.galravo.mindnode.utils.logIt
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * `active` is read from interactiveState once per composition and captured by the click handlers.
 * Some handlers read interactiveState.active again at click time, so they see the value current at
 * that moment.
 */
@Composable
fun MapperMenu(
    zoomableState: ZoomableState,
    interactiveState: InteractiveUndoRedoMapper.State,
    state: MapperMenuState,
    renderOptions: MapperRenderOptions
) {
    if (state.isShowing) {
        val active = interactiveState.active
        Popup(
            popupPositionProvider = object : PopupPositionProvider {
                // The anchor bounds and popup content size are not used. The popup's top-left
                // corner goes to the active node's currentPosition after
                // getTransformedPositionInverse converts it with the zoom state and window size.
                // When the node has no position, the popup falls back to the window origin.
                override fun calculatePosition(
                    anchorBounds: IntRect,
                    windowSize: IntSize,
                    layoutDirection: LayoutDirection,
                    popupContentSize: IntSize
                ): IntOffset {
                    return active.node.currentPosition?.let { position ->
                        val transformed = position.getTransformedPositionInverse(
                            zoomableState,
                            windowSize.width.toFloat(),
                            windowSize.height.toFloat()
                        )
                        // toInt truncates toward zero, so a transformed x of 120.9 becomes 120.
                        IntOffset(
                            transformed.x.toInt(),
                            transformed.y.toInt()
                        )
                    } ?: IntOffset(0, 0)
                }
            },
            onDismissRequest = { state.isShowing = false }
        ) {
            // The menu is capped at 200dp wide and drawn on an elevated surface colour with the
            // theme's medium shape and a 4dp shadow.
            Column(
                modifier = Modifier
                    .widthIn(max = 200.dp)
                    .shadow(4.dp)
                    .background(
                        MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
                        MaterialTheme.shapes.medium
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val node = active.node
                if (node is StyledOptionsNode) {
                    if (node !is BaseCentralNode) { // central node cant be grouped
                        // A null options object counts as not grouped, so the label reads "group".
                        // The click flips isGroup through renderOptions.onNodeOptions.
                        MenuItem(
                            state = state,
                            icon = painterResource(R.drawable.group),
                            text = stringResource(
                                if (node.options?.isGroup == true) R.string.ungroup else R.string.group
                            ),
                            onClick = {
                                renderOptions.onNodeOptions(node) {
                                    isGroup = !isGroup
                                }
                            }
                        )
                    }
                    if (node.children(NodePlace.Left).isNotEmpty() || node.children(NodePlace.Right).isNotEmpty()) { // don't show if no children
                        // The icon and label both follow the current childrenHidden value, and the
                        // click inverts it through renderOptions.onNodeOptions.
                        MenuItem(
                            state = state,
                            icon = painterResource(if (!node.childrenHidden) R.drawable.visible_icon else R.drawable.hidden_icon),
                            text = stringResource(
                                if (!node.childrenHidden) R.string.hide_children else R.string.visible_children
                            ),
                            onClick = {
                                renderOptions.onNodeOptions(node) {
                                    childrenHidden = !childrenHidden
                                }
                            }
                        )
                    }
                }
                val parent = active.parent
                val place = active.place
                // Reordering and copying need both a parent and a side. A node with no place or no
                // parent gets none of these entries.
                if (parent != null && place != null && active.node is MapChildrenNode) {
                    // The parent's child list for the active node's side is the list the swaps
                    // below write into, so reordering changes the model itself.
                    val siblings = parent.children(interactiveState.active.place!!)
                    val siblingsCount = siblings.size
                    // indexOf returns -1 when the node is not found in the list. Neither move
                    // entry is then shown, because both checks require a non-negative index.
                    val index = siblings.indexOf(active.node)
                    // With three siblings, a node at index 0 shows only "move down", index 1 shows
                    // both entries, and index 2 shows only "move up".
                    if (index > 0) {
                        MenuItem(
                            state = state,
                            icon = rememberVectorPainter(Icons.Default.KeyboardArrowUp),
                            text = stringResource(R.string.move_up),
                            onClick = {
                                val currentIndex = siblings.indexOf(active.node)
                                if (currentIndex > 0) {
                                    // The index is looked up again at click time instead of
                                    // reusing the composition-time value, and the node swaps
                                    // places with its previous neighbour.
                                    val previousNode = siblings[currentIndex - 1]
                                    siblings[currentIndex - 1] = active.node
                                    siblings[currentIndex] = previousNode
                                }
                            }
                        )
                    }
                    if (index > -1 && index < siblingsCount - 1) {
                        MenuItem(
                            state = state,
                            icon = rememberVectorPainter(Icons.Default.KeyboardArrowDown),
                            text = stringResource(R.string.move_down),
                            onClick = {
                                val currentIndex = siblings.indexOf(active.node)
                                if (currentIndex < siblings.size - 1) {
                                    // The active node swaps places with its next neighbour in the
                                    // same list.
                                    val nextNode = siblings[currentIndex + 1]
                                    siblings[currentIndex + 1] = active.node
                                    siblings[currentIndex] = nextNode
                                }
                            }
                        )
                    }
                    // Only the active record (node, parent and place) is stored here. The actual
                    // copy is made later, when pasteNode serializes the node.
                    MenuItem(
                        state = state,
                        icon = painterResource(R.drawable.copy_icon),
                        text = stringResource(R.string.copy),
                        onClick = {
                            state.copiedNode = interactiveState.active
                        }
                    )
                }
                // Once something has been copied, paste entries appear for any active node,
                // including the node that was copied.
                if (state.copiedNode != null) {
                    if (interactiveState.active.place == null) { // pasting on the central node
                        // A node with no place offers a choice of side. Each paste clears
                        // copiedNode afterwards, so one copy can be pasted only once.
                        MenuItem(
                            state = state,
                            icon = painterResource(R.drawable.paste_icon),
                            text = stringResource(R.string.paste_left),
                            onClick = {
                                pasteNode(state.copiedNode!!.node, active.node, NodePlace.Left)
                                state.copiedNode = null
                            }
                        )
                        MenuItem(
                            state = state,
                            icon = painterResource(R.drawable.paste_icon),
                            text = stringResource(R.string.paste_right),
                            onClick = {
                                pasteNode(state.copiedNode!!.node, active.node, NodePlace.Right)
                                state.copiedNode = null
                            }
                        )
                    } else {
                        // The pasted copy goes under the active node on the same side that the
                        // active node itself occupies.
                        MenuItem(
                            state = state,
                            icon = painterResource(R.drawable.paste_icon),
                            text = stringResource(R.string.paste),
                            onClick = {
                                val shouldBePlaced = interactiveState.active.place!!
                                pasteNode(state.copiedNode!!.node, active.node, shouldBePlaced)
                                state.copiedNode = null
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A full-width clickable row in which onClick runs before the popup is dismissed. Passing
 * autoDismiss = false would keep the menu open, but every caller in this file uses the default. A
 * null iconDescription leaves the icon without an accessibility label.
 */
@Composable
private fun MenuItem(
    modifier: Modifier = Modifier,
    state: MapperMenuState,
    icon: Painter,
    iconDescription: String? = null,
    text: String,
    onClick: () -> Unit,
    autoDismiss: Boolean = true
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                onClick()
                if (autoDismiss) {
                    state.isShowing = false
                }
            }
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = iconDescription,
            tint = MaterialTheme.colorScheme.onBackground
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 12.dp),
            color = MaterialTheme.colorScheme.onBackground
        )
    }
}

/**
 * Only a MapChildrenNode can be pasted. It is encoded with MapChildrenNode as the type argument
 * and decoded as a UniversalTextNode. The result is appended to the end of newParent's children on
 * the given side.
 */
fun pasteNode(copiedNode: BaseMapNode, newParent: BaseMapNode, place: NodePlace) {
    if (copiedNode is MapChildrenNode) {
        try {
            // round trip through the serializer to get an independent copy
            val serializer = object : UniversalMapperSerializer {}
            val string = serializer.getSerializer().encodeToString<MapChildrenNode>(copiedNode)
            val node = serializer.getSerializer().decodeFromString<UniversalTextNode>(string)
            newParent.children(place).add(node)
        } catch (e: Exception) {
            // Any exception from encoding, decoding or adding is logged, and nothing is added in
            // that case.
            e.logIt()
        }
    } else {
        // Other node types are reported by logging a new Throwable rather than throwing one, so
        // the caller continues normally.
        Throwable("Unknown node type has been copied").logIt()
    }
}
