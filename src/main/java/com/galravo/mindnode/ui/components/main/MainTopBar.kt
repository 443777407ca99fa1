/*
 * Draws the main screen's top app bar, whose title, navigation icon and actions switch among three
 * modes: selection when mindmaps are selected, search when searchText is non-null, and default
 * otherwise. Its state lives on the shared screen model from LocalMainScreenState, so the bar
 * mostly flips model fields and the dialogs below it react on the next recomposition. Import and
 * export go through system document pickers whose results are handed to model.import and
 * model.export. The model's isImporting/importResult and isExporting/exportResult fields then
 * drive the progress and result dialogs. Tagging and deleting the selection each run through a
 * dialog that clears the selection when it finishes.
 */
package com.galravo.mindnode.ui.components.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PinDrop
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.R
import com.galravo.mindnode.controller.importexport.MindNodeExporter
import com.galravo.mindnode.data.updateTags
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.sketchable.components.dialogs.MessageDialog
import com.galravo.mindnode.ui.components.commons.ExportDialogType
import com.galravo.mindnode.ui.components.commons.ExportOptionsDialog
import com.galravo.mindnode.ui.components.commons.LocalDatabase
import com.galravo.mindnode.ui.components.commons.LocalMainScreenState
import com.galravo.mindnode.ui.components.commons.TagSelectionDialog
import com.galravo.mindnode.utils.logIt

/**
 * isDarkTheme is used only to build the render options for the export dialog. onRemoveAds is
 * called from the default-mode menu after that menu is closed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTopBar(isDarkTheme: Boolean, onRemoveAds: () -> Unit) {

    val model = LocalMainScreenState.current
    val scope = rememberCoroutineScope()

    // Unlike the other flags, which live on the model, the delete confirmation is local remembered
    // state, so it is reset if this composable leaves composition.
    var confirmDelete by remember { mutableStateOf(false) }

    val db = LocalDatabase.current
    val context = LocalContext.current

    val colorScheme = MaterialTheme.colorScheme
    // The first composition stores a remembered measurer on the model. Later compositions reuse
    // the model's instance, so a shared measurer is passed to the export dialog.
    val textMeasurer = model.textMeasurer ?: rememberTextMeasurer().also { model.textMeasurer = it }

    // The picker allows several documents at once. Cancelling yields an empty list, which shows a
    // toast and skips model.import.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uriList ->
        if (uriList.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show()
            return@rememberLauncherForActivityResult
        }
        model.import(context, uriList)
    }

    // The folder picker returns null on cancel, which is ignored. This launcher is shared by the
    // export dialog's confirm action and by ExportMenuContent.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            model.export(context, uri)
        }
    }

    // Title, navigationIcon and actions each test the modes in the same order, so a non-empty
    // selection outranks an open search and an open search outranks the default bar.
    TopAppBar(
        title = {
            if (model.selectedMindMaps.size > 0) {
                // In selection mode the title is just the count of selected mindmaps.
                Text(text = model.selectedMindMaps.size.toString(), style = MaterialTheme.typography.labelLarge)
            } else if (model.searchText != null) {
                // searchText of "" means search is open with an empty field, while null means
                // search is closed; only the null case leaves this branch.
                OutlinedTextField(
                    value = model.searchText!!,
                    onValueChange = { model.searchText = it },
                    modifier = Modifier.fillMaxWidth().focusRequester(model.searchFocusRequester),
                    placeholder = { Text(text = "Enter Search Text") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    ),
                )
                // Focus is asked for once the field is composed and its focus requester attached
                LaunchedEffect(Unit) { model.requestTextFieldFocus() }
            } else {
                Text(text = stringResource(id = R.string.app_name), style = MaterialTheme.typography.labelLarge)
            }
        },
        navigationIcon = {
            if (model.selectedMindMaps.size > 0) {
                // Clearing the selection drops the bar back to search or default mode, depending
                // on searchText.
                IconButton(onClick = { model.selectedMindMaps.clear() }) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Clear Selected")
                }
            } else if (model.searchText != null) {
                IconButton(onClick = { model.searchText = null }) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Close Search")
                }
            } else if (model.searchText == null) Row {
                // OpenDrawer is called during composition, and the value it returns is used as the
                // click handler.
                IconButton(onClick = OpenDrawer(scope, model)) {
                    Icon(imageVector = Icons.Default.Menu, contentDescription = "Tags")
                }
                IconButton(onClick = {
                    model.searchText = ""
                }) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = "Search")
                }
            }
        },
        actions = {
            if (model.selectedMindMaps.size > 0) {
                // The first selected mindmap chooses between Pin and Unpin; the action changes
                // every selected mindmap.
                if (model.selectedMindMaps[0].pinned) {
                    // UnpinSelectedMindMaps and PinSelectedMindMaps are called during composition,
                    // and the values they return serve as click handlers.
                    IconButton(onClick = UnpinSelectedMindMaps(model)) {
                        Icon(imageVector = Icons.Filled.PinDrop, contentDescription = "Unpin")
                    }
                } else {
                    IconButton(onClick = PinSelectedMindMaps(model)) {
                        Icon(imageVector = Icons.Default.PushPin, contentDescription = "Pin")
                    }
                }
                // Only the first selected mindmap is shared, even when several are selected.
                IconButton(onClick = {
                    model.shareMindMap(context, model.selectedMindMaps.first())
                }) {
                    Icon(imageVector = Icons.Default.Share, contentDescription = "Share")
                }
                // This only raises the confirmation dialog; deletion happens in that dialog's
                // confirm callback at the end.
                IconButton(onClick = { confirmDelete = true }) {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = "Delete")
                }
                // The button and its menu share one Column so the DropdownMenu opens anchored at
                // the More button.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    IconButton(onClick = { model.topBarMenu = true }) {
                        Icon(imageVector = Icons.Default.MoreVert, contentDescription = "More")
                    }
                    DropdownMenu(
                        expanded = model.topBarMenu,
                        onDismissRequest = { model.topBarMenu = false }
                    ) {
                        // Choosing Export closes the menu and sets exportDialogType to PDF. The
                        // export options dialog further down then appears because that field is
                        // non-null.
                        DropdownMenuItem(
                            text = { Text(text = stringResource(id = R.string.export)) },
                            onClick = {
                                model.topBarMenu = false
                                model.exportDialogType = ExportDialogType.PDF
                            }
                        )
                        // ExportMenuContent returns a function that is invoked with this menu's
                        // scope as receiver, so its items are added between Export and Categorize.
                        ExportMenuContent(model, exportLauncher)(this)
                        // This opens the tag dialog handled further down, which applies to every
                        // selected mindmap.
                        DropdownMenuItem(
                            text = { Text(text = "Categorize") },
                            onClick = {
                                model.topBarMenu = false
                                model.topBarTagDialog = true
                            }
                        )
                    }
                }
            } else {
                // When the field already holds text, the first tap only empties it and keeps
                // search open. A tap on an empty field closes search, so "abc" becomes "" and then
                // null.
                if (model.searchText != null) IconButton(onClick = {
                    if (model.searchText.isNullOrEmpty()) {
                        model.searchText = null
                    } else {
                        model.searchText = ""
                    }
                }) {
                    Icon(imageVector = Icons.Default.Clear, contentDescription = "Clear Search")
                }
                // The icon shows the layout a tap switches to: the list icon while in grid mode,
                // the grid icon while in list mode.
                IconButton(onClick = { model.isGrid = !model.isGrid }) {
                    Icon(
                        imageVector = if (model.isGrid) Icons.Default.ViewList else Icons.Default.GridView,
                        contentDescription = "Layout"
                    )
                }
                // This is the default-mode overflow menu; it reuses model.topBarMenu, the same
                // flag as the selection-mode menu.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    IconButton(onClick = { model.topBarMenu = true }) {
                        Icon(imageVector = Icons.Default.MoreVert, contentDescription = "More")
                    }
                    DropdownMenu(
                        expanded = model.topBarMenu,
                        onDismissRequest = { model.topBarMenu = false }
                    ) {
                        DropdownMenuItem(
                            text = { Text(text = "Import Mindmaps") },
                            onClick = {
                                model.topBarMenu = false
                                importLauncher.launch(arrayOf("*/*"))
                            }
                        )
                        DropdownMenuItem(
                            text = { Text(text = "Remove Ads") },
                            onClick = {
                                model.topBarMenu = false
                                onRemoveAds()
                            }
                        )
                    }
                }
            }
        },
    )

    // The dialog stays up while exportDialogType is non-null. Dismissing it sets the field to
    // null, and confirming opens the folder picker before clearing it. The render-options lambda
    // builds options each time it is invoked, always left-to-right, using the current color scheme
    // and theme.
    if (model.exportDialogType != null) {
        ExportOptionsDialog(
            model,
            { model.exportDialogType = null },
            { MapperRenderOptions(context, LayoutDirection.Ltr, colorScheme, isDarkTheme, true) },
            { exportLauncher.launch(null);model.exportDialogType = null },
            textMeasurer,
            true,
            Color.Transparent
        )
    }

    // One dialog covers the whole import. It shows a spinner while importResult is null and the
    // result message once it is set. Dismissing it resets both fields, which makes the condition
    // false and hides the dialog.
    if (model.isImporting || model.importResult != null) {
        val importingLabel = stringResource(id = R.string.importi)
        MessageDialog(
            {
                model.isImporting = false
                model.importResult = null
            },
            importingLabel,
            {
                if (model.importResult == null) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator()
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = stringResource(id = R.string.importing_mindmap))
                    }
                } else {
                    // importResult.message is a string resource id, resolved here.
                    Text(text = stringResource(id = model.importResult!!.message))
                }
            },
            {},
            null,
            null,
            {}
        )
    }

    // The export dialog follows the same pattern as the import dialog, driven by isExporting and
    // exportResult.
    if (model.isExporting || model.exportResult != null) {

        val exportLabel = stringResource(id = R.string.export)
        val exportResult = model.exportResult

        // A View button appears only after a successful export that produced exactly one URI. A
        // failure, a pending export, or a success with zero or several files passes null, so no
        // positive label is set.
        val positiveButtonText = if (exportResult != null) {
            if (exportResult is MindNodeExporter.ExportResult.Success && exportResult.uriList.size == 1) {
                stringResource(id = R.string.view)
            } else {
                null
            }
        } else {
            null
        }

        MessageDialog(
            {
                model.isExporting = false
                model.exportResult = null
            },
            exportLabel,
            {
                if (model.exportResult == null) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator()
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = stringResource(id = R.string.exporting_mindmap))
                    }
                } else {
                    Text(text = stringResource(id = model.exportResult!!.message))
                }
            },
            {
                // The result is re-read when the button is tapped. The action acts only on a
                // Success with a single URI, which matches the condition that gave the button a
                // label.
                val currentResult = model.exportResult
                if (currentResult != null) {
                    if (currentResult is MindNodeExporter.ExportResult.Success) {
                        if (currentResult.uriList.size == 1) {
                            val intent = Intent(Intent.ACTION_VIEW, currentResult.uriList.first()).apply {
                                // The flag grants the viewing app read access to the exported
                                // document's URI.
                                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            }
                            // With no app able to view the file, the tap does nothing.
                            try {
                                context.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                e.logIt()
                            }
                        }
                    }
                }
            },
            positiveButtonText,
            null,
            {}
        )

    }

    // The selected tags' uuids are written to the database for every selected mindmap, and then
    // the same list replaces tagUIDs on matching entries in model.mindmaps.
    if (model.topBarTagDialog) {
        // The first selected mindmap supplies the preselected tags, each uid looked up in
        // model.tags; uids with no entry are dropped by mapNotNull.
        TagSelectionDialog(
            { tags ->
                val mindmaps = model.selectedMindMaps.toList()
                val tagIds = tags.map { it.uuid }
                db.updateTags(
                    mindmaps = mindmaps,
                    tagUIDs = tagIds
                )
                // Reflect the new tags in the loaded mindmaps list
                val modelMapsIterator = model.mindmaps.listIterator()
                while (modelMapsIterator.hasNext()) {
                    val item = modelMapsIterator.next()
                    // Entries are matched by uuid, so a copy of a mindmap in model.mindmaps is
                    // updated even if it is a different object from the selected one.
                    if (mindmaps.any { it.uuid == item.uuid }) {
                        // The chosen list replaces the old tags rather than merging with them: a
                        // mindmap tagged [a, b] that is given [c] ends up with just [c].
                        modelMapsIterator.set(item.copy(tagUIDs = tagIds))
                    }
                }
                // Clearing the selection and the dialog flag returns the bar to its non-selection
                // mode.
                model.selectedMindMaps.clear()
                model.topBarTagDialog = false
            },
            tagsList = model.tags,
            defaultTags = if (model.selectedMindMaps.size > 0) model.selectedMindMaps.first().tagUIDs.mapNotNull { model.tags[it] } else listOf(),
        )
    }

    if (confirmDelete) {
        MessageDialog(
            { confirmDelete = false },
            stringResource(id = R.string.delete),
            { Text(text = "Do you really want to delete selected mindmaps") },
            {
                // A snapshot of the selection is handed to deleteMindMaps before the live
                // selection list is cleared.
                model.deleteMindMaps(model.selectedMindMaps.toList())
                model.selectedMindMaps.clear()
                confirmDelete = false
            },
        )
    }

}
