/*
 * Builds the mind-map editing toolbar plus two small helpers: a thin vertical divider and a row of
 * selectable color swatches. BasicMapperTools reads the active node and its place from the
 * undo/redo mapper. It then picks a compact or a directional layout from the render options. Every
 * tap is forwarded to a callback in those options, with the mapper as its argument. The design
 * toggle only flips a flag on the shared tools state, and that same flag sets the toggle's tint,
 * while ColorsList reports taps as an index into the list the caller passed.
 */
package com.galravo.mindnode.mapper.core.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galravo.mindnode.R
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.NodePlace
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveUndoRedoMapper
import com.galravo.mindnode.mapper.core.model.nodes.StyledOptionsNode
import com.galravo.mindnode.ui.components.editor.ToolsBottomBar

@Composable
fun BasicMapperTools(
    modifier: Modifier = Modifier,
    state: InteractiveUndoRedoMapper,
    options: MapperRenderOptions,
    toolsState: MapperToolsState
) {
    // The directional layout stacks three buttons in a column, so the bar is allowed 140 dp
    // instead of the 80 dp used by the single-row compact layout.
    ToolsBottomBar(
        maxHeight = if (options.navigationalControls) 140.dp else 80.dp
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The design toggle is shown only when the active node is a StyledOptionsNode; for any
            // other node type the bar has no design button at all.
            if (state.active.node is StyledOptionsNode) {
                // The tap only inverts toolsState.nodeDesign; reading that flag in the tint below
                // makes the icon switch to the primary color while the flag is true.
                IconButton(onClick = { toolsState.nodeDesign = !toolsState.nodeDesign }) {
                    Icon(
                        painterResource(R.drawable.brush_variant),
                        "Design Icon",
                        tint = if (toolsState.nodeDesign) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground
                    )
                }
            }
            // In the compact layout the row is add-left, edit, add-right, and the two add icons
            // change with the side the active node sits on.
            if (!options.navigationalControls) {
                IconButton(onClick = { options.onAddRelativeLeft(state) }) {
                    Icon(
                        painter = when (state.active.place) {
                            null -> painterResource(R.drawable.add_node_left)
                            NodePlace.Left -> painterResource(R.drawable.add_sub_node_left)
                            NodePlace.Right -> painterResource(R.drawable.add_node_right)
                        },
                        contentDescription = "Add Node",
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }

                IconButton(onClick = { options.onEdit(state) }) {
                    Icon(
                        painter = painterResource(R.drawable.pencil),
                        contentDescription = "Edit Node",
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }

                IconButton(onClick = { options.onAddRelativeRight(state) }) {
                    Icon(
                        painter = when (state.active.place) {
                            null -> painterResource(R.drawable.add_node_right)
                            NodePlace.Right -> painterResource(R.drawable.add_sub_node_right)
                            NodePlace.Left -> painterResource(R.drawable.add_node_left)
                        },
                        contentDescription = "Add Sub Node",
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
            } else {
                // The directional layout forms a cross: the left and right buttons flank a column
                // holding up, edit and down, which is why this branch needs the taller bar.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = { options.onAddLeft(state) }) {
                        Icon(
                            painter = painterResource(R.drawable.enter),
                            contentDescription = "Add Left",
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }

                    Column(
                        verticalArrangement = Arrangement.Center
                    ) {

                        IconButton(onClick = { options.onAddAbove(state) }) {
                            Icon(
                                painter = painterResource(R.drawable.arrow_up),
                                contentDescription = "Add Top",
                                tint = MaterialTheme.colorScheme.onBackground
                            )
                        }

                        IconButton(onClick = { options.onEdit(state) }) {
                            Icon(
                                painter = painterResource(R.drawable.pencil),
                                contentDescription = "Edit Node",
                                tint = MaterialTheme.colorScheme.onBackground
                            )
                        }

                        IconButton(onClick = { options.onAddBelow(state) }) {
                            Icon(
                                painter = painterResource(R.drawable.arrow_down),
                                contentDescription = "Add Bottom",
                                tint = MaterialTheme.colorScheme.onBackground
                            )
                        }

                    }

                    IconButton(onClick = { options.onAddRight(state) }) {
                        Icon(
                            painter = painterResource(R.drawable.arrow),
                            contentDescription = "Add Right",
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                }
            }
            // Trash sits outside both branches, so it appears in either layout.
            IconButton(onClick = { options.onTrash(state) }) {
                Icon(
                    painter = painterResource(R.drawable.trash),
                    contentDescription = "Trash Node",
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
        }
    }
}

/**
 * Only the width is fixed, so the height comes from the caller's modifier or the parent's
 * constraints. Padding is applied before background, so the 40% alpha line stops 4 dp short at
 * both ends.
 */
@Composable
fun VerticalDivider(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .width(1.dp)
            .padding(vertical = 4.dp)
            .background(
                MaterialTheme.colorScheme.onBackground.copy(
                    alpha = 0.4f
                )
            )
    )
}

@Composable
fun ColorsList(
    modifier: Modifier = Modifier,
    selected: Color,
    colorsList: List<Color>,
    onSelect: (Int) -> Unit
) {
    // A local composable, visible only inside ColorsList, that draws one circular swatch.
    @Composable
    fun ColorBox(selected: Color, color: Color, onClick: () -> Unit) {
        // Clipping to a circle before clickable keeps the ripple round, and the 28 dp size
        // includes the 2 dp padding, leaving a 24 dp colored disc.
        val modifier = Modifier
            .width(28.dp)
            .height(28.dp)
            .clip(CircleShape)
        Box(
            modifier = modifier
                .padding(2.dp)
                .clickable(onClick = onClick)
                .background(color, CircleShape)
                .then(
                    if (selected == color) {
                        Modifier.border(
                            2.dp,
                            MaterialTheme.colorScheme.onBackground,
                            CircleShape
                        )
                    } else {
                        Modifier
                    }
                )
        )
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onSelect receives the position in colorsList, not the Color; a caller holding a
        // different list would resolve the wrong color.
        colorsList.forEachIndexed { index, color ->
            ColorBox(selected, color, onClick = { onSelect(index) })
        }
    }
}
