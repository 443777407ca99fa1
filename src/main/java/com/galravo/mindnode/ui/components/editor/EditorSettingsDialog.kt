/*
 * Shows the mind-map editor's settings as a dialog and writes each change straight into the state
 * objects and composition locals it is given. EditorSettingsDialog puts EditorSettings inside a
 * full-width dialog and fades its own background while a slider or tool reports editing through
 * onUpdateEditing. EditorSettings groups its controls with Labeled. It reads theme, background and
 * render options from the app state, app settings, editor screen state and MapperRenderOptions.
 * The two color pickers open as nested dialogs only while a visibility flag on the matching tools
 * state is true. Swatch clicks set that flag, and dismissing the picker clears it.
 */
package com.galravo.mindnode.ui.components.editor

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.godaddy.android.colorpicker.ClassicColorPicker
import com.galravo.mindnode.R
import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.tools.MapperToolsState
import com.galravo.mindnode.mapper.core.tools.StyledOptionsNodeTools
import com.galravo.mindnode.sketchable.components.tools.SketchableToolsState
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.utils.DialogBox
import com.galravo.mindnode.ui.components.commons.LocalAppSettings
import com.galravo.mindnode.ui.components.commons.LocalAppState
import com.galravo.mindnode.ui.components.commons.LocalEditorScreenState

/**
 * Turning off the platform default width lets the dialog content set its own width. One instance
 * is shared by every dialog this file opens.
 */
private val dialogProperties = DialogProperties(usePlatformDefaultWidth = false)

/**
 * The 24dp padding comes before the caller's modifier. A background the caller sets is therefore
 * drawn inside that margin and not out to the window edge.
 */
@Composable
private fun CustomDialogBox(
	modifier: Modifier = Modifier,
	onDismissRequest: () -> Unit,
	content: @Composable BoxScope.() -> Unit
) {
	Dialog(
		onDismissRequest = onDismissRequest,
		properties = dialogProperties
	) {
		Box(
			contentAlignment = Alignment.TopStart,
			modifier = Modifier
				.padding(24.dp)
				.then(modifier),
			content = content
		)
	}
}


@Composable
fun EditorSettingsDialog(
	onDismissRequest: () -> Unit,
	state: SketchableState,
	sketchableToolsState: SketchableToolsState,
	mapperToolsState: MapperToolsState,
	options: MapperRenderOptions
) {
	// The background uses the elevated surface color. While something is being edited it switches
	// to a 30% alpha copy, so the map behind the dialog shows through.
	val tintedSurfaceColor = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp)
	val surfaceColor = tintedSurfaceColor.copy(alpha = .3f)
	// This is true between a control's first value change and its onValueChangeFinished. It is set
	// only through the onUpdateEditing callback passed to EditorSettings.
	val isEditingState = remember {
		mutableStateOf(false)
	}
	// This animates the switch between the two surface colors so the fade is not abrupt.
	val backgroundColor = animateColorAsState(
		targetValue = if (isEditingState.value) surfaceColor else tintedSurfaceColor
	)
	CustomDialogBox(
		modifier = Modifier
			.background(backgroundColor.value, shape = MaterialTheme.shapes.medium)
			.padding(vertical = 16.dp, horizontal = 8.dp),
		onDismissRequest = onDismissRequest
	) {
		// The content scrolls vertically because all the sections together can be taller than the
		// screen.
		EditorSettings(
			modifier = Modifier.verticalScroll(rememberScrollState()),
			state = state,
			sketchableToolsState = sketchableToolsState,
			mapperToolsState = mapperToolsState,
			options = options,
			onUpdateEditing = { isEditingState.value = it }
		)
	}
}


/**
 * The controls write to options, state, the tools states and the composition locals as soon as
 * they change. onUpdateEditing(true) is sent while a drag is in progress and false when it ends,
 * and the caller decides what to do with it.
 */
@Composable
fun EditorSettings(
	modifier: Modifier = Modifier,
	state: SketchableState,
	sketchableToolsState: SketchableToolsState,
	mapperToolsState: MapperToolsState,
	options: MapperRenderOptions,
	onUpdateEditing: (Boolean) -> Unit = {}
) {

	val appState = LocalAppState.current
	val appSettings = LocalAppSettings.current
	val model = LocalEditorScreenState.current

	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {

		Labeled("Interface") {

			val isSystemInDarkTheme = isSystemInDarkTheme()
			// The switch shows dark for an explicit Dark theme, or for System when the device is
			// dark. Light always shows it off.
			val isDarkTheme: Boolean = appState.themeType == AppSettings.ThemeType.Dark
					|| (appState.themeType == AppSettings.ThemeType.System && isSystemInDarkTheme)

			Row(
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Dark Theme",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground,
					modifier = Modifier.weight(1f)
				)
				Switch(
					checked = isDarkTheme,
					onCheckedChange = { isChecked ->
						// follow the system when the choice matches it
						val themeType = when {
							isChecked == isSystemInDarkTheme -> AppSettings.ThemeType.System
							isChecked -> AppSettings.ThemeType.Dark
							else -> AppSettings.ThemeType.Light
						}
						appState.themeType = themeType
						appSettings.themeType = themeType
					},
				)
			}

			Row(verticalAlignment = Alignment.CenterVertically) {
				Text(
					text = "Background",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground
				)
				Spacer(modifier = Modifier.width(16.dp))
				// The theme color is read here during composition because MaterialTheme cannot be
				// read inside the onClick lambda.
				val background = MaterialTheme.colorScheme.background
				// This sets the background to the current theme background, so the swatch then
				// shows that color explicitly and no longer relies on the null fallback.
				IconButton(onClick = { model.background = background }) {
					Icon(painter = painterResource(id = R.drawable.outline_image_24), contentDescription = "BackgroundImage")
				}
				Spacer(modifier = Modifier.weight(1f))
				// The swatch shows the chosen background, or the theme background when none is
				// set. Tapping it raises the flag that opens the background picker at the bottom
				// of this column.
				Box(
					modifier = Modifier
						.padding(vertical = 16.dp)
						.size(28.dp)
						.border(
							width = 2.dp,
							color = MaterialTheme.colorScheme.onBackground
						)
						.background(
							color = model.background ?: MaterialTheme.colorScheme.background
						)
						.clickable(onClick = { sketchableToolsState.isBackgroundColorPickerVisible = true })
				)
			}
		}

		Labeled("Spacing") {
			Row(
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Horizontal",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground
				)
				Spacer(modifier = Modifier.width(16.dp))
				// Compose counts steps as the stops between the two ends. So 60 steps give 61
				// intervals over 0 to 64, about 1.05 per notch.
				Slider(
					value = options.horizontalSpacing.value,
					onValueChange = HorizontalSpacingHandler(onUpdateEditing, options),
					valueRange = 0F..64F,
					steps = 60,
					onValueChangeFinished = { onUpdateEditing(false) }
				)
			}
			Row(
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Vertical",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground
				)
				Spacer(modifier = Modifier.width(16.dp))
				Slider(
					value = options.verticalSpacing.value,
					onValueChange = VerticalSpacingHandler(onUpdateEditing, options),
					valueRange = 0F..64F,
					steps = 60,
					onValueChangeFinished = { onUpdateEditing(false) }
				)
			}
			Row(
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Node Padding",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground
				)
				Spacer(modifier = Modifier.width(16.dp))
				// The slider keeps its own value here and commits it only when the drag finishes.
				// The value is seeded once from the top padding of nodePadding, and the remember
				// has no key.
				val nodePaddingState = remember {
					mutableStateOf(options.nodePadding.calculateTopPadding().value)
				}
				// 40 steps over 0 to 24 give 41 intervals, about 0.59 per notch.
				Slider(
					value = nodePaddingState.value,
					onValueChange = { nodePaddingState.value = it },
					valueRange = 0F..24F,
					steps = 40,
					onValueChangeFinished = NodePaddingAction(options, nodePaddingState)
				)
			}
		}

		Labeled("Controls") {
			Row(
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Navigation Like",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground,
					modifier = Modifier.weight(1f)
				)
				// The flag is written directly into the render options; no editing callback is
				// sent for switches.
				Switch(
					checked = options.navigationalControls,
					onCheckedChange = { options.navigationalControls = it }
				)
			}
		}

		// The header's Reset button calls resetDefaultNodeOptions. The sliders and tools below
		// read from the same options, so they show the reset values on the next recomposition.
		Labeled("Node Defaults", rowContent = {
			TextButton(onClick = { options.resetDefaultNodeOptions() }) {
				Text("Reset")
			}
		}) {
			// The tools change the default node options in place.
			StyledOptionsNodeTools(
				withOptions = DefaultNodeOptionsAction(options),
				onUpdateEditing = onUpdateEditing,
				options = options,
				nodeOptions = options.defaultNodeOptions,
			)
			Row(
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Connection Width",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground
				)
				Spacer(modifier = Modifier.width(16.dp))
				// Each drag event marks editing as active before storing the width. 20 steps over
				// 0 to 40 give 21 intervals, about 1.9 per notch.
				Slider(
					value = options.connectionWidth,
					onValueChange = {
						onUpdateEditing(true)
						options.connectionWidth = it
					},
					valueRange = 0F..40F,
					steps = 20,
					onValueChangeFinished = { onUpdateEditing(false) }
				)
			}
			Row(verticalAlignment = Alignment.CenterVertically) {
				Text(
					text = "Connection Color",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground
				)
				Spacer(modifier = Modifier.width(16.dp))
				// The icon button resets the connection color. The swatch to its right opens the
				// picker instead.
				IconButton(onClick = { options.resetConnectionColor() }) {
					Icon(painter = painterResource(id = R.drawable.outline_color_24), contentDescription = "Color")
				}
				Spacer(modifier = Modifier.weight(1f))
				Box(
					modifier = Modifier
						.padding(vertical = 16.dp)
						.size(28.dp)
						.border(
							width = 2.dp,
							color = MaterialTheme.colorScheme.onBackground
						)
						.background(
							color = options.connectionColor
						)
						.clickable(onClick = { mapperToolsState.isConnectionColorPickerVisible = true })
				)
			}
		}

		// Reset here restores the zoomable state of the sketch; the toggles below stay as they
		// are.
		Labeled("Zoom , Pan & Rotate", rowContent = {
			TextButton(onClick = { state.zoomableState.reset() }) {
				Text("Reset")
			}
		}) {
			// The whole row toggles the flag, so a tap on the label works like a tap on the
			// Switch.
			Row(
				modifier = Modifier
					.clickable(onClick = {
						state.zoomableState.multiFingerZoom = !state.zoomableState.multiFingerZoom
					})
					.fillMaxWidth()
					.padding(vertical = 8.dp),
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Multi Finger Zoom",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground,
					modifier = Modifier.weight(1f)
				)
				Switch(
					checked = state.zoomableState.multiFingerZoom,
					onCheckedChange = { state.zoomableState.multiFingerZoom = it }
				)
			}

			Row(
				modifier = Modifier
					.clickable(onClick = {
						state.zoomableState.rotateEnabled = !state.zoomableState.rotateEnabled
					})
					.fillMaxWidth()
					.padding(vertical = 8.dp),
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Rotation Enabled",
					style = MaterialTheme.typography.labelMedium,
					color = MaterialTheme.colorScheme.onBackground,
					modifier = Modifier.weight(1f)
				)
				Switch(
					checked = state.zoomableState.rotateEnabled,
					onCheckedChange = { state.zoomableState.rotateEnabled = it }
				)
			}
		}

		// The picker dialogs sit at the end of the column but appear above it as separate windows.
		// Each one stays open until dismissed, and every color change is applied at once.
		if (sketchableToolsState.isBackgroundColorPickerVisible) {
			DialogBox(
				onDismissRequest = {
					sketchableToolsState.isBackgroundColorPickerVisible = false
				}
			) {
				// The picker starts from the current background or the theme fallback. Its HSV
				// result is converted to a Compose Color before it is stored on the editor screen
				// state.
				ClassicColorPicker(
					modifier = Modifier
						.padding(36.dp)
						.heightIn(max = 400.dp),
					color = model.background ?: MaterialTheme.colorScheme.background,
					onColorChanged = { model.background = it.toColor() }
				)
			}
		}

		if (mapperToolsState.isConnectionColorPickerVisible) {
			DialogBox(
				onDismissRequest = {
					mapperToolsState.isConnectionColorPickerVisible = false
				}
			) {
				// Color changes go straight to connectionColor, which the swatch above also reads.
				ClassicColorPicker(
					modifier = Modifier
						.padding(36.dp)
						.heightIn(max = 400.dp),
					color = options.connectionColor,
					onColorChanged = { options.connectionColor = it.toColor() }
				)
			}
		}
	}
}

/**
 * This draws a section: a dimmed title row with optional trailing content such as a Reset button,
 * and the section's controls stacked below it.
 */
@Composable
private fun Labeled(
	text: String,
	rowContent: @Composable () -> Unit = {},
	content: @Composable () -> Unit
) {
	val padStart = 16.dp
	Column(
		modifier = Modifier.padding(horizontal = padStart, vertical = 8.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Row(
			verticalAlignment = Alignment.CenterVertically
		) {
			// The title takes the remaining width, which pushes rowContent to the end of the row.
			Text(
				text = text,
				modifier = Modifier.weight(1f),
				style = MaterialTheme.typography.labelLarge,
				fontSize = 13.sp,
				color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
			)
			rowContent()
		}
		content()
	}
}
