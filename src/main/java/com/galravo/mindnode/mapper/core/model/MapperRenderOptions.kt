/*
 * Holds the look and the editing actions of a mind map view: screen density, spacing and padding
 * kept both in dp and in pixels as Compose state, theme-dependent node colors and shapes, and the
 * default node style. Style lookups fall back from a node's own options to defaultNodeOptions.
 * Each color is stored as a two-entry array, where index 0 is used in the light theme and index 1
 * in the dark theme. The onAdd and onTrash methods read the active node of an
 * InteractiveUndoRedoMapper and make every structural change through its undo-aware add and remove
 * calls.
 */
package com.galravo.mindnode.mapper.core.model

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.galravo.mindnode.R
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveUndoRedoMapper
import com.galravo.mindnode.mapper.core.model.nodes.MapChildrenNode
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import com.galravo.mindnode.mapper.core.model.nodes.NodeOptions
import com.galravo.mindnode.mapper.core.model.nodes.StyledOptionsNode
import com.galravo.mindnode.mapper.universal.UniversalTextNode
import com.galravo.mindnode.mapper.utils.getUserColorsDark
import com.galravo.mindnode.mapper.utils.getUserColorsLight

/**
 * Open so subclasses can replace the node shape, the options editing and the kind of node created.
 * layoutDirection is fixed at construction and is only used to resolve start and end padding.
 */
open class MapperRenderOptions(
    val context: Context,
    private val layoutDirection: LayoutDirection,
    val colors: ColorScheme,
    val isDarkTheme: Boolean,
    var isPreview: Boolean = false,
) {

    /**
     * Built from the context, so every px value below is for that screen; e.g. at density 2.0,
     * 24.dp becomes 48px.
     */
    val density = Density(context)

    val checkMarkSize = 24.dp
    val checkMarkSizePx = with(density) { checkMarkSize.toPx() }

    /**
     * Tinted with the theme's primary color and rasterized once at the check mark's pixel size;
     * null when the drawable cannot be loaded.
     */
    val checkmarkBitmap = ResourcesCompat.getDrawable(context.resources, R.drawable.check_circle, null)
        ?.let { drawable ->
            drawable.setTint(colors.primary.toArgb())
            drawable.toBitmap(width = checkMarkSizePx.toInt(), height = checkMarkSizePx.toInt())
                .asImageBitmap()
        }

    var navigationalControls by mutableStateOf(false)
    /**
     * These dp values have private setters and change only through the update methods below, which
     * also refresh the matching px state so both stay in step.
     */
    var nodePadding by mutableStateOf(PaddingValues(8.dp))
        private set
    var horizontalSpacing by mutableStateOf(24.dp)
        private set
    var verticalSpacing by mutableStateOf(8.dp)
        private set

    /**
     * Computed from the initial padding of 8.dp on every side, with start and end resolved for
     * layoutDirection.
     */
    var nodePaddingPx by mutableStateOf(pxPadding(density, layoutDirection, nodePadding))
        private set
    var horizontalSpacingPx by mutableStateOf(with(density) { horizontalSpacing.toPx() })
        private set
    var verticalSpacingPx by mutableStateOf(with(density) { verticalSpacing.toPx() })
        private set

    var connectionWidth by mutableStateOf(8f)
    /**
     * Starts as entry 1 of the theme's palette, the same entry defaultNodeOptions uses as
     * background, so unstyled nodes and their connections match until this is changed;
     * resetConnectionColor restores it.
     */
    var connectionColor by mutableStateOf(if (isDarkTheme) darkColors[1] else lightColors[1])

    /**
     * These getters call the palette functions on every access rather than caching a list.
     */
    val lightColors get() = getUserColorsLight()
    val darkColors get() = getUserColorsDark()
    val userBackgroundColors get() = if (isDarkTheme) darkColors else lightColors
    /**
     * Text colors come from the opposite palette to backgrounds, so dark-theme text is drawn from
     * the light palette.
     */
    val userTextColors get() = if (isDarkTheme) lightColors else darkColors

    val defaultCornerRadius get() = 12f

    /**
     * Each call builds a new NodeOptionsState with fresh color arrays: text size 16, all flags
     * false, corner radius 12, text colors [dark 0, light 0] and background colors [light 1, dark
     * 1], indexed by theme as in the getters below.
     */
    fun createDefaultNodeOptions(): NodeOptionsState {
        return NodeOptionsState(
            16f, false, false, false, false,
            arrayOf(
                darkColors[0],
                lightColors[0]
            ), arrayOf(
                lightColors[1], darkColors[1]
            ), defaultCornerRadius, false, false
        )
    }

    var defaultNodeOptions: NodeOptionsState by mutableStateOf(createDefaultNodeOptions())
        private set

    /**
     * A node without options uses the defaults; e.g. an unstyled node in the dark theme gets
     * darkColors[1] as its background.
     */
    fun getNodeBackgroundColor(node: StyledOptionsNode): Color {
        val options = node.options ?: defaultNodeOptions
        return options.backgroundColor[if (isDarkTheme) 1 else 0]
    }

    fun getNodeTextColor(node: StyledOptionsNode): Color {
        val options = node.options ?: defaultNodeOptions
        return options.textColor[if (isDarkTheme) 1 else 0]
    }

    /**
     * Unlike the two getters above, a node without options falls back to connectionColor rather
     * than to the default style, so changing connectionColor only affects unstyled nodes.
     */
    fun getNodeConnectionColor(node: StyledOptionsNode): Color {
        return node.options?.backgroundColor?.get(index = if (isDarkTheme) 1 else 0)
            ?: connectionColor
    }

    fun resetConnectionColor() {
        connectionColor = if (isDarkTheme) darkColors[1] else lightColors[1]
    }

    /**
     * Cached for the common case where the default radius is unchanged, so unstyled nodes share
     * one shape object.
     */
    private val defaultNodeShape = RoundedCornerShape(defaultCornerRadius.dp)

    /**
     * A node's own radius wins. Otherwise the cached shape is reused while defaultNodeOptions
     * still has radius 12, and a new shape is built for any other default radius.
     */
    open fun getNodeShape(node: StyledOptionsNode): Shape {
        return node.options?.cornerRadius?.let { radius ->
            RoundedCornerShape(radius.dp)
        } ?: if (defaultNodeOptions.cornerRadius == defaultCornerRadius) {
            defaultNodeShape
        } else {
            RoundedCornerShape(defaultNodeOptions.cornerRadius.dp)
        }
    }

    /**
     * Options are created lazily as a copy of defaultNodeOptions, the style the node was shown
     * with. Editing them never mutates the shared default instance.
     */
    open fun onNodeOptions(node: StyledOptionsNode, apply: NodeOptions.() -> Unit) {
        // Fields are copied one by one with copyOf on both color arrays, because a plain reference
        // to the arrays would let editing one node's colors recolor every unstyled node.
        if (node.options == null) {
            node.options = with(defaultNodeOptions) {
                NodeOptionsState(
                    textSize, isBold, isItalic, isChecked, strikeThrough, textColor.copyOf(),
                    backgroundColor.copyOf(), cornerRadius, childrenHidden, isGroup
                )
            }
        }
        // The block runs on the node's own options, whether they were just created or were already
        // present.
        node.options!!.apply()
    }

    /**
     * Every add action inserts the node returned here; subclasses override it to change that type.
     */
    open fun createBasicNode(): MapChildrenNode {
        return UniversalTextNode()
    }

    /**
     * Appends a child on the left of the active node, but only when the active node is the root
     * (no place) or is already on the left; a right-side node gets nothing.
     */
    fun onAddLeft(state: InteractiveUndoRedoMapper) {
        val place = state.active.place
        if (place == NodePlace.Left || place == null) {
            state.addWithUndo(
                index = -1, node = createBasicNode(), parent = state.active.node, place = NodePlace.Left
            )
        }
    }

    /**
     * Inserts at the active node's own index among its siblings on the same side, which pushes the
     * active node down by one. The root has no parent or place, so nothing is added.
     */
    fun onAddAbove(state: InteractiveUndoRedoMapper) {
        state.active.let {
            val parent = it.parent
            val place = it.place
            if (parent != null && place != null) {
                state.addWithUndo(
                    index = parent.children(place).indexOf(it.node),
                    node = createBasicNode(),
                    parent = parent,
                    place = place
                )
            }
        }
    }

    /**
     * Inserts right after the active node on its side; e.g. with three siblings and the active
     * node at index 1, the new node goes to index 2, while at index 2 it is appended. The root
     * does nothing.
     */
    fun onAddBelow(state: InteractiveUndoRedoMapper) {
        state.active.let {
            val parent = it.parent
            val place = it.place
            if (parent != null && place != null) {
                val children = parent.children(place)
                val index = children.indexOf(it.node)
                // -1 appends the new node at the end
                state.addWithUndo(
                    index = if (index + 1 < children.size) index + 1 else -1,
                    node = createBasicNode(),
                    parent = parent,
                    place = place
                )
            }
        }
    }

    fun onAddRight(state: InteractiveUndoRedoMapper) {
        val place = state.active.place
        if (place == NodePlace.Right || place == null) {
            state.addWithUndo(
                index = -1, node = createBasicNode(), parent = state.active.node, place = NodePlace.Right
            )
        }
    }

    /**
     * For the root this adds a left child. On the left side it adds a sibling below the active
     * node, and on the right side it adds a child of the active node instead.
     */
    fun onAddRelativeLeft(state: InteractiveUndoRedoMapper) {
        state.active.let {
            val place = it.place
            if (place == null) {
                state.addWithUndo(
                    node = createBasicNode(),
                    parent = it.node,
                    place = NodePlace.Left
                )
            } else {
                if (place == NodePlace.Left) {
                    // on the left side a sibling below the active node lies further left
                    val parent = it.parent
                    // A node with a place is expected to have a parent; checkNotNull throws
                    // IllegalStateException otherwise.
                    checkNotNull(parent)
                    val children = parent.children(place)
                    val index = children.indexOf(it.node)
                    state.addWithUndo(
                        index = if (index != -1 && index + 1 != children.size) {
                            index + 1
                        } else -1,
                        node = createBasicNode(),
                        parent = it.parent!!,
                        place = NodePlace.Left
                    )
                } else if (place == NodePlace.Right) {
                    state.addWithUndo(
                        node = createBasicNode(),
                        parent = it.node,
                        place = NodePlace.Right
                    )
                }
            }
        }
    }

    /**
     * Mirror of onAddRelativeLeft: the root gets a right child, a left-side node gets a left
     * child, and a right-side node gets a sibling below it.
     */
    fun onAddRelativeRight(state: InteractiveUndoRedoMapper) {
        state.active.let {
            val place = it.place
            if (place == null) {
                state.addWithUndo(
                    node = createBasicNode(),
                    parent = it.node,
                    place = NodePlace.Right
                )
            } else {
                if (place == NodePlace.Left) {
                    state.addWithUndo(
                        node = createBasicNode(),
                        parent = it.node,
                        place = NodePlace.Left
                    )
                } else if (place == NodePlace.Right) {
                    // on the right side a sibling below the active node lies further right
                    val parent = it.parent
                    checkNotNull(parent)
                    val children = parent.children(place)
                    val index = children.indexOf(it.node)
                    state.addWithUndo(
                        index = if (index != -1 && index + 1 != children.size) {
                            index + 1
                        } else {
                            -1
                        },
                        node = createBasicNode(),
                        parent = it.parent!!,
                        place = NodePlace.Right
                    )
                }
            }
        }
    }

    /**
     * Only styled text nodes record their text before editing starts; other node types still enter
     * editing.
     */
    fun onEdit(state: InteractiveUndoRedoMapper) {
        state.active.node.let { node ->
            if (node is MapStyledTextNode) {
                // Stored before editing is set, so the text as it was before the edit stays in
                // interactiveState.
                state.interactiveState.previousEditingNodeText = node.text
            }
        }
        state.editing = state.active.node
    }

    /**
     * The root has no parent or place and so cannot be removed. Other nodes are cast to
     * MapChildrenNode, which throws ClassCastException if the active node is not one.
     */
    fun onTrash(state: InteractiveUndoRedoMapper) {
        state.active.let {
            val parent = it.parent
            val place = it.place
            if (parent != null && place != null) {
                state.removeWithUndo(
                    node = it.node as MapChildrenNode, parent = parent, place = place
                )
            }
        }
    }

    /**
     * Gives the default style a new instance; nodes that already own options keep their copies.
     */
    fun resetDefaultNodeOptions() {
        defaultNodeOptions = createDefaultNodeOptions()
    }

    /**
     * Start and end are resolved for the fixed layoutDirection, so in a right-to-left layout start
     * is the right edge; all four sides are then converted with density.
     */
    private fun pxPadding(
        density: Density, layoutDirection: LayoutDirection, values: PaddingValues
    ): PxPadding {
        return with(density) {
            PxPadding(
                top = values.calculateTopPadding().toPx(),
                end = values.calculateEndPadding(layoutDirection).toPx(),
                bottom = values.calculateBottomPadding().toPx(),
                start = values.calculateStartPadding(layoutDirection).toPx(),
            )
        }
    }

    /**
     * This is the only way to change nodePadding. The px copy is recomputed at once, so layout
     * reading either value sees the same padding.
     */
    fun updateNodePadding(values: PaddingValues) {
        nodePadding = values
        nodePaddingPx = pxPadding(density, layoutDirection, values)
    }

    /**
     * E.g. 24.dp at density 2.0 stores 48f in horizontalSpacingPx.
     */
    fun updateHorizontalSpacing(value: Dp) {
        horizontalSpacing = value
        horizontalSpacingPx = with(density) { value.toPx() }
    }

    fun updateVerticalSpacing(value: Dp) {
        verticalSpacing = value
        verticalSpacingPx = with(density) { value.toPx() }
    }

}
