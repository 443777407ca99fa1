/*
 * Shows a map's two-sided tree as an indented, scrollable outline inside a dialog, with search,
 * numbering and a per-row menu for rename, cut, paste and delete. OutlineDialog keeps one
 * OutlineDialogState and hands it to every row. The public displayNode walks the central node's
 * left and right lists, displayNodeList numbers each list, and the private displayNode emits a row
 * per node and recurses into expanded children. The state's menuForNode, renameNode and copiedNode
 * fields link the pieces: a row's menu sets them, OutlineDialog opens the rename dialog from
 * renameNode, and DisplayNodeMenu.paste consumes copiedNode. While searchText is set, only
 * matching rows are emitted, but the walk still descends, so a match deep in the tree appears even
 * when its ancestors do not.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import com.galravo.mindnode.R
import com.galravo.mindnode.mapper.core.components.pasteNode
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveUndoRedoMapper
import com.galravo.mindnode.mapper.core.model.nodes.BaseMapNode
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import com.galravo.mindnode.mapper.core.model.nodes.TwoListsCentralNode
import com.galravo.mindnode.sketchable.components.dialogs.MessageDialog
import com.galravo.mindnode.sketchable.utils.DialogBox

/**
 * Hosts the outline: a top bar for search and actions, a lazy list built from the central node,
 * and a rename dialog layered on top whenever the shared state names a node to rename.
 */
@Composable
fun OutlineDialog(
    onDismissRequest: () -> Unit,
    mapState: MapState,
    mapper: InteractiveUndoRedoMapper,
    mapperState: MapperState,
    renderOptions: MapperRenderOptions
) {

    // Renders nothing unless the center is a TwoListsCentralNode, because the outline walk reads
    // its left and right lists.
    if (mapState.center !is TwoListsCentralNode)
        return

    // The state is remembered without keys, so it is built once and survives recompositions. The
    // mapper, render options and dismiss callback it captured on first composition stay in use,
    // and later changes to these parameters do not reach it.
    val state = remember {
        OutlineDialogState(
            mapper = mapper,
            renderOptions = renderOptions,
            mapperState = mapperState,
            onDismissRequest = onDismissRequest
        )
    }

    DialogBox(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .clip(MaterialTheme.shapes.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TopAppBar(
                title = { SearchFieldContent(state = state) },
                navigationIcon = { ClearSearchButton(state = state) },
                actions = { OutlineDialogTopBarActions(state = state) }
            )

            // The horizontal scroll lets deeply indented rows, 48dp per level, extend past the
            // dialog width and be scrolled to.
            LazyColumn(
                modifier = Modifier.horizontalScroll(rememberScrollState())
            ) {
                displayNode(
                    state = state,
                    node = mapState.center
                )
            }

        }
    }

    // Reading renameNode here makes the rename dialog appear whenever a row menu sets it and
    // vanish when dismiss or confirm clears it. The edit text is keyed on the node, so choosing
    // another node resets the field to that node's text, or to empty when its text is null.
    state.renameNode?.let { node ->
        var renameText by remember(node) { mutableStateOf(node.text ?: "") }
        // Confirm writes the edited text straight onto the node and then clears renameNode, which
        // closes the dialog; dismiss only clears it.
        MessageDialog(
            onDismissRequest = {
                state.renameNode = null
            },
            title = stringResource(R.string.rename),
            content = {
                OutlinedTextField(
                    value = renameText,
                    onValueChange = { newInput ->
                        renameText = newInput
                    },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                )
            },
            onConfirm = {
                state.renameNode?.text = renameText
                state.renameNode = null
            })
    }

}

/**
 * Marks the first case-insensitive match of toSearch in text with a background span; later matches
 * are not marked, and no match leaves the builder untouched. For text "2. Apple pie" and toSearch
 * "PIE", index is 9 and the span covers 9 until 12.
 */
private fun AnnotatedString.Builder.highlightSearch(
    text: String,
    toSearch: String,
    color: Color
) {
    val index = text.indexOf(toSearch, ignoreCase = true)
    if (index > -1) {
        addStyle(
            SpanStyle(background = color),
            index,
            index + toSearch.length
        )
    }
}


/**
 * Draws one outline row: an expand arrow or a spacer, the numbered and highlighted text, and a
 * menu button whose dropdown edits the map. Clicking the row or the arrow calls onUpdateExpand
 * with the negated isExpanded, so the caller owns the expansion flag.
 */
@Composable
private fun DisplayNode(
    modifier: Modifier = Modifier,
    state: OutlineDialogState,
    node: MapStyledTextNode,
    parent: BaseMapNode?,
    place: NodePlace?,
    nodeNumber: Int,
    parentNumbering: Array<Int>,
    showExpandButton: Boolean = true,
    isExpanded: Boolean,
    onUpdateExpand: (isExpanded: Boolean) -> Unit
) {

    // The arrow turns from pointing right to pointing down, animating between 0 and 90 degrees as
    // isExpanded flips.
    val rotationAnim by animateFloatAsState(targetValue = if (isExpanded) 90f else 0f)

    Row(
        modifier = modifier
            .clip(MaterialTheme.shapes.medium)
            .background(state.renderOptions.getNodeBackgroundColor(node))
            .clickable {
                onUpdateExpand(!isExpanded)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showExpandButton) {
            IconButton(onClick = { onUpdateExpand(!isExpanded) }) {
                Icon(
                    modifier = Modifier.rotate(rotationAnim),
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null
                )
            }
        } else {
            // Leaf rows get a fixed 12dp gap in place of the arrow button, which keeps their text
            // roughly aligned.
            Spacer(modifier = Modifier.width(12.dp))
        }
        var newText = node.text
        // The prefix is the parent path joined by dots plus this node's number. parentNumbering
        // [1, 2] with nodeNumber 3 gives "1.2.3. text", and an empty path gives "3. text".
        if (state.numbering) {
            var numbering = ""
            if (parentNumbering.isNotEmpty()) {
                parentNumbering.joinToString(".").also {
                    numbering = "$it."
                }
            }
            newText = "$numbering$nodeNumber. ${node.text}"
        }
        val text = buildAnnotatedString {
            append(newText)
            // The highlight is applied to the displayed string, numbering prefix included, so its
            // offsets line up with what was appended.
            state.searchText?.apply { highlightSearch(newText, this, Color.Yellow) }
        }
        Text(text = text)
        Column {
            // Only one menu can be open at a time, because a menu counts as open only while
            // menuForNode equals its node.
            IconButton(onClick = { state.menuForNode = node }) {
                Icon(imageVector = Icons.Default.Menu, contentDescription = null)
            }
            DropdownMenu(
                expanded = state.menuForNode == node,
                onDismissRequest = { state.menuForNode = null }
            ) {
                // Binds this row's state and node, so each paste item only has to choose the
                // place.
                fun paste(place: NodePlace) = DisplayNodeMenu.paste(state, node, place)

                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.rename)) },
                    onClick = {
                        state.menuForNode = null
                        state.renameNode = node
                    },
                    leadingIcon = {
                        Icon(Icons.Default.Edit, contentDescription = null)
                    }
                )
                // Cut and paste exclude each other. With nothing held, a MapChildrenNode may be
                // cut; once a node is held, only paste items show until it is pasted.
                if (state.copiedNode == null) {
                    if (node is MapChildrenNode) {
                        // Cut keeps the node in copiedNode and removes it through the mapper's
                        // undo path. It relies on parent and place being non-null, which both
                        // list-walk call sites pass.
                        DropdownMenuItem(
                            text = { Text(text = stringResource(id = R.string.cut)) },
                            onClick = {
                                state.copiedNode = node
                                state.mapper.removeWithUndo(node, parent!!, place!!)
                                state.menuForNode = null
                            },
                            leadingIcon = {
                                Icon(Icons.Default.CheckCircle, contentDescription = null)
                            }
                        )
                    }
                } else {
                    // Without a place, the target side is unknown, so both a Left and a Right
                    // paste are offered; otherwise the pasted node goes to the row's own side.
                    if (place == null) {
                        DropdownMenuItem(
                            text = { Text(text = stringResource(id = R.string.paste)) },
                            onClick = { paste(NodePlace.Left) },
                            leadingIcon = {
                                Icon(Icons.Default.KeyboardArrowLeft, contentDescription = null)
                            }
                        )
                        DropdownMenuItem(
                            text = { Text(text = stringResource(id = R.string.paste)) },
                            onClick = { paste(NodePlace.Right) },
                            leadingIcon = {
                                Icon(Icons.Default.KeyboardArrowRight, contentDescription = null)
                            }
                        )
                    } else {
                        DropdownMenuItem(
                            text = { Text(text = stringResource(id = R.string.paste)) },
                            onClick = { paste(place) },
                            leadingIcon = {
                                Icon(Icons.Default.Add, contentDescription = null)
                            }
                        )
                    }
                }
                // Delete is offered only when the node sits in a parent's list. It removes the
                // node through the mapper, so Undo brings it back.
                if (parent != null && place != null) {
                    DropdownMenuItem(
                        text = { Text(text = stringResource(id = R.string.delete)) },
                        onClick = RemoveNodeAction(state, node, parent, place),
                        leadingIcon = {
                            Icon(Icons.Default.Delete, contentDescription = null)
                        }
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
    }
}

/**
 * Emits every node of one child list with consecutive numbers from startingNumber, e.g. 1, 2, 3
 * for three children when it is 1. Nested lists take the default listStartingNumber, while the
 * central node's lists pass startingNumber explicitly. Numbers come from the index, so rows hidden
 * by a search still use up their number.
 */
private fun LazyListScope.displayNodeList(
    level: Int,
    state: OutlineDialogState,
    parent: BaseMapNode,
    place: NodePlace,
    startingNumber: Int = state.listStartingNumber,
    parentNumbering: Array<Int>,
    list: SnapshotStateList<MapChildrenNode>
) {
    list.forEachIndexed { index, node ->
        displayNode(
            level = level,
            state = state,
            nodeNumber = startingNumber + index,
            parentNumbering = parentNumbering,
            parent = parent,
            place = place,
            node = node
        )
    }
}

/**
 * Emits the row for one child node, indented 48dp per level, and then recurses into its children
 * when it is expanded.
 */
private fun LazyListScope.displayNode(
    level: Int,
    state: OutlineDialogState,
    parent: BaseMapNode,
    nodeNumber: Int,
    parentNumbering: Array<Int>,
    place: NodePlace,
    node: MapChildrenNode
) {
    val hasChildren = node.children.isNotEmpty()
    // Elvis binds tighter than ||, so this reads (stored flag ?: defaultExpanded) || searching. An
    // active search opens every node with children, while a leaf is never expanded.
    val expanded =
        if (hasChildren) state.expansionStateMap[node] ?: state.defaultExpanded || state.searchText != null
        else false
    // Casts the child to MapStyledTextNode so its text can be read and drawn; a child of any other
    // type throws ClassCastException here.
    node as MapStyledTextNode
    // During a search, only rows whose own text contains the query, ignoring case, get an item.
    // The recursion below still runs, so matching descendants of non-matching nodes are listed.
    if (state.searchText != null) {
        if (node.text.indexOf(state.searchText!!, ignoreCase = true) > -1) {
            item {
                DisplayNode(
                    modifier = Modifier.padding(
                        start = (48 * level).dp,
                        top = 2.dp,
                        bottom = 2.dp
                    ),
                    node = node,
                    state = state,
                    nodeNumber = nodeNumber,
                    parentNumbering = parentNumbering,
                    parent = parent,
                    place = place,
                    showExpandButton = node.children.isNotEmpty(),
                    isExpanded = expanded,
                    onUpdateExpand = NodeExpansionToggle(state, node)
                )
            }
        }
    } else {
        item {
            DisplayNode(
                modifier = Modifier.padding(
                    start = (48 * level).dp,
                    top = 2.dp,
                    bottom = 2.dp
                ),
                node = node,
                state = state,
                nodeNumber = nodeNumber,
                parentNumbering = parentNumbering,
                parent = parent,
                place = place,
                showExpandButton = node.children.isNotEmpty(),
                isExpanded = expanded,
                onUpdateExpand = NodeExpansionToggle(state, node)
            )
        }
    }
    // Children get one more level of indent and the numbering path extended by this node's number.
    // Place is inherited, so actions on them target the same side.
    if (expanded) {
        displayNodeList(
            level = level + 1,
            state = state,
            parent = node,
            parentNumbering = parentNumbering + nodeNumber,
            place = place,
            list = node.children
        )
    }
}

/**
 * Starts the outline from the central node, whose own row is not drawn here. Its lists are walked
 * when it is expanded, when a search is active or when displayCentralNode is false. Top-level rows
 * use startingLevel for indent and startingNumber for numbering, with empty parent paths.
 */
fun LazyListScope.displayNode(
    state: OutlineDialogState,
    node: TwoListsCentralNode
) {
    val expanded = state.expansionStateMap[node] ?: state.defaultExpanded
    if (expanded || state.searchText != null || !state.displayCentralNode) {
        // The left list is shown when it has nodes and display is LeftTree or Both.
        val displayLeft = (node.left.isNotEmpty() && (state.display
                == Display.LeftTree || state.display == Display.Both))
        if (displayLeft) {
            displayNodeList(
                level = state.startingLevel,
                state = state,
                parentNumbering = arrayOf(),
                startingNumber = state.startingNumber,
                place = NodePlace.Left,
                parent = node,
                list = node.left
            )
        }
        // Without extra parentheses this reads (non-empty and RightTree) or Both; with Both, an
        // empty right list simply adds no rows.
        val displayRight = (node.right.isNotEmpty() && state.display
                == Display.RightTree || state.display == Display.Both)
        if (displayRight) {
            // Right numbers continue after the left list when it was shown: startingNumber 1 and
            // three left nodes make the first right node 4.
            displayNodeList(
                level = state.startingLevel,
                state = state,
                parentNumbering = arrayOf(),
                startingNumber = if (displayLeft) state.startingNumber + node.left.size else state.startingNumber,
                place = NodePlace.Right,
                parent = node,
                list = node.right
            )
        }
    }
}

/**
 * Groups the menu actions that change the shared dialog state.
 */
internal object DisplayNodeMenu {
    // Pastes the copied node under this node at the given place
    fun paste(state: OutlineDialogState, node: MapStyledTextNode, place: NodePlace) {
        // Requires copiedNode to be set, which holds because paste items only appear then. The
        // held node is inserted under this node at place, then the held node and the open menu are
        // cleared, so each cut can be pasted only once.
        state.apply {
            pasteNode(
                copiedNode = copiedNode!!,
                newParent = node,
                place = place
            )
            copiedNode = null
            menuForNode = null
        }
    }
}
