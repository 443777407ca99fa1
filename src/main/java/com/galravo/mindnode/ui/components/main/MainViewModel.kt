/*
 * Holds the state behind the main list of mind maps: Compose-observable flags for dialogs, menus,
 * layout, and export and import progress and results, plus snapshot lists of maps, tags and the
 * current selection. At construction, undeleted maps and tags are read from AppDatabase on an IO
 * coroutine and copied into the snapshot collections on the main thread. Insert, delete, pin and
 * tag calls write to the database and then patch the matching in-memory entry, so the UI updates
 * without a reload. It also owns the editor's zoom, undo/redo, menu and interactive state, and a
 * search scope that is cancelled when the view model is cleared.
 */
package com.galravo.mindnode.ui.components.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextMeasurer
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galravo.mindnode.R
import com.galravo.mindnode.controller.importexport.MindNodeExporter
import com.galravo.mindnode.controller.importexport.MindNodeExporter.ExportOptions
import com.galravo.mindnode.controller.importexport.MindNodeExporter.ExportResult
import com.galravo.mindnode.controller.importexport.MindNodeImporter
import com.galravo.mindnode.controller.importexport.MindNodeImporter.ImportResult
import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.data.Tag
import com.galravo.mindnode.data.deleteMindMap
import com.galravo.mindnode.data.deleteTag
import com.galravo.mindnode.data.getUndeletedMindMaps
import com.galravo.mindnode.data.getUndeletedTags
import com.galravo.mindnode.data.insertMindMap
import com.galravo.mindnode.data.updatePinned
import com.galravo.mindnode.data.updateTags
import com.galravo.mindnode.mapper.canvas.nodes.CanvasTextNodeState
import com.galravo.mindnode.mapper.core.components.MapperMenuState
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveState
import com.galravo.mindnode.mapper.core.model.mappers.UndoRedoState
import com.galravo.mindnode.mapper.universal.UniversalMapperSerializer
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.brushes.RoundBrush
import com.galravo.mindnode.ui.components.commons.ExportDialogType
import com.galravo.mindnode.ui.components.commons.ExportOptionsState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class MainViewModel @Inject constructor(
    private val db: AppDatabase
) : ViewModel(),
    ExportOptionsState {

    var mapperRenderOptions: MapperRenderOptions? = null
    var textMeasurer: TextMeasurer? = null

    /**
     * Each private mutableStateOf paired with a public property gives callers a plain value, while
     * reads during composition still subscribe to the underlying state.
     */
    private val topBarTagDialogState = mutableStateOf(false)
    var topBarTagDialog: Boolean
        get() = topBarTagDialogState.value
        set(value) {
            topBarTagDialogState.value = value
        }
    private val topBarMenuState = mutableStateOf(false)
    var topBarMenu: Boolean
        get() = topBarMenuState.value
        set(value) {
            topBarMenuState.value = value
        }
    /**
     * The list starts in grid layout.
     */
    private val isGridState = mutableStateOf(true)
    var isGrid: Boolean
        get() = isGridState.value
        set(value) {
            isGridState.value = value
        }
    private val isExportingState = mutableStateOf(false)
    var isExporting: Boolean
        get() = isExportingState.value
        set(value) {
            isExportingState.value = value
        }
    private val exportResultState = mutableStateOf<ExportResult?>(null)
    var exportResult: ExportResult?
        get() = exportResultState.value
        set(value) {
            exportResultState.value = value
        }

    /**
     * Unlike its neighbours, this is a plain field, so changing the format does not trigger
     * recomposition.
     */
    override var exportOptions: ExportOptions = ExportOptions.MindNode
    /**
     * A scale of 1f is the starting value offered to export dialogs.
     */
    private val exportScaleState = mutableStateOf(1f)
    override var exportScale: Float
        get() = exportScaleState.value
        set(value) {
            exportScaleState.value = value
        }
    private val exportDialogTypeState = mutableStateOf<ExportDialogType?>(null)
    override var exportDialogType: ExportDialogType?
        get() = exportDialogTypeState.value
        set(value) {
            exportDialogTypeState.value = value
        }
    private val isImportingState = mutableStateOf(false)
    var isImporting: Boolean
        get() = isImportingState.value
        set(value) {
            isImportingState.value = value
        }
    private val importResultState = mutableStateOf<ImportResult?>(null)
    var importResult: ImportResult?
        get() = importResultState.value
        set(value) {
            importResultState.value = value
        }

    /**
     * The uri is a tree URI from a directory picker; if DocumentFile.fromTreeUri yields null, no
     * export happens and a toast is shown instead.
     */
    fun export(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            isExporting = true
            DocumentFile.fromTreeUri(context, uri)?.let {
                exportResult =
                    MindNodeExporter.exportToDirectory(context, selectedMindMaps.toList(), it, exportOptions)
                // The selection is cleared only after the exporter returns, so a null tree leaves
                // it intact.
                selectedMindMaps.clear()
            } ?: withContext(Dispatchers.Main) {
                // Toasts must be shown on the main thread, hence the switch away from IO.
                Toast.makeText(context, R.string.no_file_selected, Toast.LENGTH_SHORT).show()
            }
            // Reached on both branches, so the progress flag always resets unless the exporter
            // throws.
            isExporting = false
        }
    }

    /**
     * URIs are converted one at a time, so after the loop importResult holds the last URI's
     * result; an empty list only toggles the flag and clears the selection.
     */
    fun import(context: Context, uriList: List<Uri>) {
        viewModelScope.launch(Dispatchers.IO) {
            isImporting = true
            uriList.forEach { uri ->
                importResult = null
                val result = MindNodeImporter.convertUri(context, uri)
                if (result is ImportResult.Success) {
                    // Only successful conversions are stored; failures are reported through
                    // importResult alone.
                    insertMindMap(result.mindMap)
                }
                importResult = result
            }
            selectedMindMaps.clear()
            isImporting = false
        }
    }

    /**
     * The database read runs on the caller's dispatcher, and the list is then emptied and refilled
     * on Main, replacing what init loaded.
     */
    suspend fun refreshMindMaps() {
        val mindmapsListFromDB = db.getUndeletedMindMaps()
        withContext(Dispatchers.Main){
            mindmaps.clear()
            mindmapsListFromDB.forEach { map ->
                mindmaps.add(map)
            }
        }
    }

    fun insertMindMap(mindmap: MindMap) {
        db.insertMindMap(mindmap)
        // Inserting at index 0 puts the new map first in the list; there is no check for an
        // existing uuid.
        mindmaps.add(0, mindmap)
    }

    val mindmaps: SnapshotStateList<MindMap> = mutableStateListOf()
    /**
     * Tags are keyed by uuid, so loading or removing a tag is a direct lookup.
     */
    val tags: SnapshotStateMap<String, Tag> = mutableStateMapOf()
    val selectedMindMaps: SnapshotStateList<MindMap> = mutableStateListOf()

    val drawerState = DrawerState(DrawerValue.Closed)

    private val searchTextState = mutableStateOf<String?>(null)
    var searchText: String?
        get() = searchTextState.value
        set(value) {
            searchTextState.value = value
        }
    private val selectedTagState = mutableStateOf<Tag?>(null)
    var selectedTag: Tag?
        get() = selectedTagState.value
        set(value) {
            selectedTagState.value = value
        }

    /**
     * This scope is separate from viewModelScope, and its SupervisorJob keeps one failed search
     * job from cancelling the others.
     */
    val searchScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override fun onCleared() {
        // viewModelScope is cancelled by the framework; this scope must be cancelled by hand.
        searchScope.cancel()
    }

    val brush = RoundBrush()

    val zoomableState = ZoomableState()
    /**
     * Used only as the initial active node of interactiveState.
     */
    private val centerNode = CanvasTextNodeState()

    val undoRedoState = UndoRedoState()
    val menuState = MapperMenuState()
    val interactiveState = InteractiveState(ActiveNode(centerNode, null, null))

    val mapSerializer = object : UniversalMapperSerializer {}

    /**
     * Must stay after the mindmaps and tags declarations, since property initializers and init
     * blocks run in source order. Maps load before tags, and both are appended without clearing.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            val mindmapsListFromDB = db.getUndeletedMindMaps()
            withContext(Dispatchers.Main){
                mindmapsListFromDB.forEach { map -> mindmaps.add(map) }
            }
            val tagsList = db.getUndeletedTags()
            withContext(Dispatchers.Main){
                tagsList.forEach { tag -> tags[tag.uuid] = tag }
            }
        }
    }

    /**
     * The database write happens on the caller's thread; the in-memory entry is found by uuid, not
     * equality, so an edited copy still matches, and only the first match is removed.
     */
    fun deleteMindMap(mindMap: MindMap) {
        db.deleteMindMap(mindMap)
        val index = mindmaps.indexOfFirst { it.uuid == mindMap.uuid }
        if (index > -1) {
            mindmaps.removeAt(index)
        }
    }

    /**
     * The parameter shadows the mindmaps property; each element goes to deleteMindMap, which edits
     * the property list.
     */
    fun deleteMindMaps(mindmaps: List<MindMap>) {
        mindmaps.forEach { mindmap -> deleteMindMap(mindmap) }
    }

    fun deleteTag(tag: Tag) {
        db.deleteTag(tag)
        // Removing a uuid that is not present leaves the map unchanged.
        tags.remove(tag.uuid)
    }

    fun updatePinnedMindMaps(list: List<MindMap>, pinned: Boolean) {
        // viewModelScope runs on Main, so the list replacement happens on the main thread.
        viewModelScope.launch {
            db.updatePinned(list, pinned)
            list.forEach { mindMap ->
                val index = mindmaps.indexOfFirst { it.uuid == mindMap.uuid }
                if (index > -1) {
                    // The copy is built from the passed-in map, so if map A arrives with
                    // pinned=false and pinned is true, the stored entry becomes A.copy(pinned =
                    // true), with any other fields taken from A.
                    mindmaps[index] = mindMap.copy(pinned = pinned)
                }
            }
        }
    }

    val searchFocusRequester = FocusRequester()

    fun requestTextFieldFocus() {
        // Has an effect only once searchFocusRequester is attached to a text field through
        // Modifier.focusRequester.
        searchFocusRequester.requestFocus()
    }

    /**
     * Sends the map as a .mindnode file through the system's share sheet.
     */
    fun shareMindMap(context: Context, mindMap: MindMap) {
        // The file is named from the title plus the MindNode extension inside cacheDir/shared, and
        // mkdirs creates that folder on first use.
        val file = File(context.cacheDir, "shared/${mindMap.title}${ExportOptions.MindNode.extension}")
        file.parentFile?.mkdirs()
        ExportOptions.MindNode.export(mindMap, FileOutputStream(file))
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = ExportOptions.MindNode.mimetype
            // The authority packageName + ".fileprovider" must match a FileProvider declared in
            // the manifest whose paths cover the cache folder.
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
            // Without this flag the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, mindMap.title))
        selectedMindMaps.clear()
    }

    fun tagMindMaps(list: List<MindMap>, tagsUIDs: List<String>) {
        // The given tag list replaces each map's tags rather than merging with them: a map tagged
        // [a] and passed [b] ends up with [b].
        db.updateTags(list, tagsUIDs)
        list.forEach { mindMap ->
            val index = mindmaps.indexOfFirst { it.uuid == mindMap.uuid }
            if (index > -1) {
                mindmaps[index] = mindMap.copy(tagUIDs = tagsUIDs)
            }
        }
    }

}
