/*
 * Renders one styled text node of the mind map as either an inline editor or a read-only view. It
 * shows the editor only when the shared layout mapper marks this node as editing and the render
 * options are not a preview. Typing there writes straight into the node's text, and the Done
 * action records an undo state and clears the editing marker. Otherwise a row shows the text, an
 * optional checkbox and a show-children arrow, all mirrored for nodes placed on the left, and its
 * click handlers set the mapper's active node. Colours, shape, padding and default options come
 * from render options read through composition locals.
 */
package com.galravo.mindnode.mapper.layout.mapper.nodes

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galravo.mindnode.R
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import com.galravo.mindnode.mapper.layout.mapper.LocalLayoutMapper
import com.galravo.mindnode.mapper.layout.mapper.LocalMapperRenderOptions
import com.galravo.mindnode.mapper.layout.nodes.LayoutMapNode

/**
 * Only NodePlace.Left mirrors the layout; a null or any other place lays out the right-side way.
 * With onlyShowCheckboxOnChecked left at its default of true, an unchecked node shows no checkbox
 * at all.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MapTextNode(
    modifier: Modifier = Modifier,
    node: MapStyledTextNode,
    parent: LayoutMapNode?,
    place: NodePlace?,
    onlyShowCheckboxOnChecked: Boolean = true,
) {

    val isLeft = place == NodePlace.Left
    val layoutMapper = LocalLayoutMapper.current
    val renderOptions = LocalMapperRenderOptions.current
    val nodeBackgroundColor = renderOptions.getNodeBackgroundColor(node)
    val nodeTextColor = renderOptions.getNodeTextColor(node)
    val nodeShape = renderOptions.getNodeShape(node)
    // The node's own options win; the render options' defaults are used only when the node has
    // none.
    val nodeOptions = (node.options ?: renderOptions.defaultNodeOptions)
    val checked = (nodeOptions).isChecked

    // Both conditions are needed, so a preview never shows a text field even for the node being
    // edited.
    if (layoutMapper.editing == node && !renderOptions.isPreview) {
        val keyboardController = LocalSoftwareKeyboardController.current
        // Keyed on the node, so the requester stays the same across recompositions while typing
        // and is replaced only when a different node is passed.
        val focusRequester = remember(node) { FocusRequester() }
        OutlinedTextField(
            modifier = modifier
                .widthIn(min = 60.dp)
                .focusRequester(focusRequester),
            value = node.text,
            onValueChange = { node.text = it },
            textStyle = TextStyle(textAlign = if (isLeft) TextAlign.Right else TextAlign.Start),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    layoutMapper.addUndoStateForEditingNode()
                    layoutMapper.editing = null
                    focusRequester.freeFocus()
                    keyboardController?.hide()
                }
            ),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = nodeTextColor,
                unfocusedTextColor = nodeTextColor,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
            ),
        )
        // The constant key makes this run once when the editor enters composition, after the
        // focusRequester modifier has been attached, so the field takes focus and the keyboard can
        // open without a tap.
        LaunchedEffect(null) {
            focusRequester.requestFocus()
        }
    } else {

        var mod = modifier

        // Previews get no click handling, so they cannot change selection or open the menu.
        if (!renderOptions.isPreview) {
            // A long press selects the node and opens the menu. A plain click selects it and ends
            // any edit in progress, recording the undo state before editing is cleared.
            mod = mod.combinedClickable(
                onLongClick = {
                    layoutMapper.active = ActiveNode(node, parent, place)
                    layoutMapper.state.menuState.isShowing = true
                },
                onClick = {
                    layoutMapper.active = ActiveNode(node, parent, place)
                    layoutMapper.addUndoStateForEditingNode()
                    layoutMapper.editing = null
                }
            )
        }

        // Background and border share the node shape and come before padding, so the padding
        // insets the content inside the drawn border. The border is 2dp and coloured only while
        // the mapper's active node is this node; otherwise it is 0dp and transparent.
        mod = mod.widthIn(min = 60.dp)
            .background(nodeBackgroundColor, nodeShape)
            .border(
                width = if (layoutMapper.active.node == node) 2.dp else 0.dp,
                color = if (layoutMapper.active.node == node) {
                    // The selection border contrasts with the theme: translucent white on dark,
                    // translucent black on light.
                    if (renderOptions.isDarkTheme) {
                        onDarkSelectedBorder
                    } else {
                        onLightSelectedBorder
                    }
                } else {
                    Color.Transparent
                },
                shape = nodeShape
            )
            .padding(renderOptions.nodePadding)

        Row(
            modifier = mod,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left-side nodes put the collapsed-children arrow at the start, pointing left.
            // Tapping it sets childrenHidden to false so the children show again.
            if (isLeft && nodeOptions.childrenHidden) {
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .clickable {
                            nodeOptions.childrenHidden = false
                        }
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.left_arrow),
                        contentDescription = "Show Children Icon",
                        modifier = Modifier
                            .align(Alignment.CenterStart),
                    )
                }
            }
            // The checkbox sits before the text for right-side nodes and after it for left-side
            // ones, mirroring the layout.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Example: with the default flag and checked false, no checkbox is drawn; once
                // checked is true, it appears. Passing false for the flag shows it at all times.
                if (!isLeft && (!onlyShowCheckboxOnChecked || checked)) {
                    Checkbox(
                        checked = checked,
                        onCheckedChange = {
                            renderOptions.onNodeOptions(node) {
                                // The change goes through renderOptions.onNodeOptions rather than
                                // assigning to nodeOptions directly.
                                isChecked = it
                            }
                        },
                    )
                }
                // The options turn the plain text into an annotated string styled with the node's
                // text colour.
                Text(
                    text = nodeOptions.textAsAnnotatedString(node.text, nodeTextColor),
                    color = nodeTextColor,
                )
                if (isLeft && (!onlyShowCheckboxOnChecked || checked)) {
                    Checkbox(
                        checked = checked,
                        onCheckedChange = {
                            renderOptions.onNodeOptions(node) {
                                isChecked = it
                            }
                        },
                    )
                }
            }
            // Right-side counterpart of the arrow above, placed at the end of the row and pointing
            // right.
            if (!isLeft && nodeOptions.childrenHidden) {
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .clickable {
                            nodeOptions.childrenHidden = false
                        }
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.right_arrow),
                        contentDescription = "Show Children Icon",
                        modifier = Modifier
                            .align(Alignment.CenterEnd),
                    )
                }
            }
        }
    }
}

/**
 * Both selection colours use 0.7 alpha so the node's background still shows through the border.
 */
private val onDarkSelectedBorder = Color(1f, 1f, 1f, 0.7f)
private val onLightSelectedBorder = Color(0f, 0f, 0f, 0.7f)
