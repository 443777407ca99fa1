/*
 * Backs the mind map editor: it holds Compose-observable screen flags, one map state shared by a
 * layout mapper and a canvas mapper, and the sketch layers drawn with them. Loading a stored
 * MindMap deserializes its map content at once but converts its sketch layers only after the
 * sketch viewport reports its size, because layers are stored relative to the viewport centre.
 * Saving and exporting run the other way: exportMindMap serializes the map and the layers into a
 * new MindMap that keeps the stored record's identity fields. saveMindMap then updates or inserts
 * that record and keeps it as the current one.
 */
package com.galravo.mindnode.ui.components.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galravo.mindnode.R
import com.galravo.mindnode.controller.importexport.MindNodeExporter
import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.data.getMindMap
import com.galravo.mindnode.data.insertMindMap
import com.galravo.mindnode.data.updateMindMap
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.core.components.MapperMenuState
import com.galravo.mindnode.mapper.core.model.ActiveNode
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.core.model.mappers.InteractiveState
import com.galravo.mindnode.mapper.core.model.mappers.UndoRedoState
import com.galravo.mindnode.mapper.core.model.nodes.MapStyledTextNode
import com.galravo.mindnode.mapper.core.tools.MapperToolsState
import com.galravo.mindnode.mapper.layout.model.LayoutMapper
import com.galravo.mindnode.mapper.universal.UniversalCentralNode
import com.galravo.mindnode.mapper.universal.UniversalMapperSerializer
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.components.overlays.ComposableOverlayState
import com.galravo.mindnode.sketchable.components.tools.SketchableToolsState
import com.galravo.mindnode.sketchable.model.SerializableLayer
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.model.SketchableState
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.ui.components.commons.ExportDialogType
import com.galravo.mindnode.ui.components.commons.ExportOptionsState
import com.galravo.mindnode.utils.logIt
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class EditorViewModel @Inject constructor(private val database: AppDatabase) : ViewModel(),
    ExportOptionsState {

    /**
     * Record last loaded or saved. While null, saveMindMap inserts instead of updating and
     * exportMindMap generates a fresh UUID.
     */
    var currentMindMap: MindMap? = null

    /**
     * Used as the saved title only when the map's centre node is not a MapStyledTextNode.
     */
    var title by mutableStateOf("")

    val serializer = object : UniversalMapperSerializer {}

    var background by mutableStateOf<Color?>(null)

    // export options state
    var exportType = Bitmap.CompressFormat.PNG
    /**
     * Raised and lowered by the coroutine in export, around the whole export.
     */
    var isExporting by mutableStateOf(false)
    var isExportingLayout = false
    override var exportOptions: MindNodeExporter.ExportOptions = MindNodeExporter.ExportOptions.MindNode
    override var exportScale by mutableStateOf(1f)
    override var exportDialogType by mutableStateOf<ExportDialogType?>(null)
    var exportResult by mutableStateOf<MindNodeExporter.ExportResult?>(null)

    // sketchable state
    val zoomableState = ZoomableState()
    val overlayState = ComposableOverlayState()
    /**
     * The same zoomableState is handed to sketchableState here and returned by mapperState.zoom,
     * so sketch and map read one zoom object.
     */
    val sketchableState = SketchableState(zoomableState)
    val toolsState = SketchableToolsState(sketchableState)

    // mapper state
    val mapperMenuState = MapperMenuState()

    /**
     * Replaced wholesale on load; mappers reach it only through mapperState.map.
     */
    private var mapState by mutableStateOf<MapState>(MapState(UniversalCentralNode()))
    /**
     * Starts with the placeholder centre as the active node. loadMindMap resets it, because
     * deserializing produces a new centre node.
     */
    private val interactiveState = InteractiveState(
        ActiveNode(
            mapState.center,
            null,
            null,
        )
    )
    private val undoRedoState = UndoRedoState()
    val mapperToolsState = MapperToolsState()
    /**
     * Adapter passed to both mappers. Its map setter writes mapState, so a map a mapper assigns is
     * what exportMindMap later serializes.
     */
    val mapperState = object : MapperState {
        override val zoom: ZoomableState
            get() = zoomableState
        override var map: MapState
            get() = mapState
            set(value) {
                mapState = value
            }
        override val menuState: MapperMenuState
            get() = mapperMenuState
        override var viewportWidth: Float? = null
        override var viewportHeight: Float? = null
    }
    /**
     * Both mappers get the same mapperState, interactiveState and undoRedoState, so they edit one
     * map, one active node and one undo/redo history.
     */
    val layoutMapper = LayoutMapper(mapperState, interactiveState, undoRedoState)
    val canvasMapper = CanvasMapper(mapperState, interactiveState, undoRedoState)

    var isPaintMode by mutableStateOf(false)
    var isCanvas by mutableStateOf(false)
    var topBarMenu by mutableStateOf(false)
    var outlineDialog by mutableStateOf(false)
    var settingsDialog by mutableStateOf(false)

    /**
     * loads the mind map by the uuid
     */
    fun loadMindMapByUUID(uuid: String) {
        // An unknown uuid leaves the editor state as it is.
        database.getMindMap(uuid)?.let { mindMap ->
            loadMindMap(mindMap)
        }
    }

    private fun loadMindMap(mindmap: MindMap) {
        currentMindMap = mindmap
        title = mindmap.title
        mapState = serializer.deserialize(mindmap.content)
        // Must follow the mapState assignment, so the active node points at the newly deserialized
        // centre.
        interactiveState.active = ActiveNode(
            mapState.center,
            null,
            null,
        )

        // Parsed now but converted later: conversion needs the viewport size, which is only known
        // once the listener below fires.
        val sketchableLayers = SketchableSerializer.deserialize(mindmap.paintContent)

        sketchableState.onInitialized(object : SketchableState.InitializationListener {
            override fun onInitialized(width: Float, height: Float) {
                viewModelScope.launch {
                    loadSketchableLayers(sketchableLayers)
                }
            }
        })
    }

    /**
     * loads the sketchable layers [layers] from [SerializableLayer]s
     */
    private suspend fun loadSketchableLayers(layers: List<SerializableLayer>) {
        val converted = mutableListOf<SketchableLayer>()

        // Half the viewport. For a 1080×1920 viewport this is (540, 960), and
        // getSerializableSketchableLayers passes (-540, -960) on save, so the two offsets cancel.
        val translation = Offset(
            sketchableState.viewportWidth / 2,
            sketchableState.viewportHeight / 2,
        )

        // A layer that fails to convert is logged and skipped; the remaining layers still load.
        for (layer in layers) {
            try {
                converted.add(layer.toLayer(offset = translation))
            } catch (e: Exception) {
                e.logIt("error while loading layer , probably image")
            }
        }

        // Layers are replaced on the main thread. Clearing first makes a reload replace the list
        // rather than append to it.
        withContext(Dispatchers.Main) {
            sketchableState.layers.clear()
            converted.forEach {
                sketchableState.layers.add(it)
            }
        }
    }

    /**
     * exports current state to mindmap
     */
    private suspend fun exportMindMap(): MindMap? {
        try {

            // Both sizes at zero means the viewport was never measured. Returning null then makes
            // saveMindMap return false, and export falls back to the stored record.
            if (sketchableState.viewportWidth == 0f && sketchableState.viewportHeight == 0f) return null

            val mapContent = serializer.serialize(mapState)
            val layersContentList = getSerializableSketchableLayers()
            val layersContent = SketchableSerializer.serialize(layersContentList)

            // Identity fields come from currentMindMap when it exists: id, uuid, cloudId, pinned,
            // color, stateUUID, tags and created date. Version is always 1 and the edited date is
            // now. The title is the centre node's text when it has one.
            return MindMap(
                id = currentMindMap?.id,
                uuid = currentMindMap?.uuid ?: UUID.randomUUID().toString(),
                cloudId = currentMindMap?.cloudId,
                version = 1,
                title = (mapState.center as? MapStyledTextNode)?.text ?: title,
                content = mapContent,
                paintContent = layersContent,
                pinned = currentMindMap?.pinned ?: false,
                color = currentMindMap?.color ?: 0,
                stateUUID = currentMindMap?.stateUUID,
                tagUIDs = currentMindMap?.tagUIDs ?: listOf(),
                editedDate = System.currentTimeMillis(),
                createdDate = currentMindMap?.createdDate ?: System.currentTimeMillis(),
                deleted = false,
            )
        } catch (e: Exception) {
            // Any serialization failure is logged and turned into a null result.
            e.logIt("couldn't save layers")
        }
        return null
    }

    /**
     * saves current mind map to database
     */
    suspend fun saveMindMap(): Boolean {

        // Nothing is written when no MindMap could be built.
        val mindmap = exportMindMap() ?: return false

        if (currentMindMap != null) {
            database.updateMindMap(mindmap)
        } else {
            database.insertMindMap(mindmap)
        }

        // Keeping the built object means the next save takes the update branch and reuses the same
        // uuid.
        currentMindMap = mindmap

        return true
    }

    /**
     * returns serializable layers
     */
    private suspend fun getSerializableSketchableLayers(): List<SerializableLayer> {
        val convertedSerializationLayer = mutableListOf<SerializableLayer>()
        // Negative half viewport, the inverse of the offset in loadSketchableLayers.
        val translation = Offset(
            -sketchableState.viewportWidth / 2,
            -sketchableState.viewportHeight / 2,
        )
        // Layers that fail to convert are left out of the saved list, not saved in another form.
        for (layer in sketchableState.layers) {
            try {
                convertedSerializationLayer.add(layer.toSerializableLayer(offset = translation))
            } catch (e: Exception) {
                e.logIt("failed to convert layer to serializable")
            }
        }
        return convertedSerializationLayer
    }

    fun export(context: Context, uri: Uri) {
        // Runs on the IO dispatcher. Only the toast switches back to Main.
        viewModelScope.launch(Dispatchers.IO) {
            isExporting = true
            // The map as it stands in the editor is exported, unsaved edits included; the stored
            // map only when no state can be built yet.
            val exportedMindMap = exportMindMap() ?: currentMindMap
            // When neither the live state nor a stored record exists, only the isExporting flag
            // changes.
            if (exportedMindMap != null) {
                // The elvis branch runs only when fromTreeUri returns null, since the let block
                // yields Unit rather than null.
                DocumentFile.fromTreeUri(context, uri)
                    ?.let { directory ->
                        exportResult = MindNodeExporter.exportToDirectory(
                            context,
                            listOf(exportedMindMap),
                            directory,
                            exportOptions,
                        )
                    }
                    ?: withContext(Dispatchers.Main) {
                        Toast.makeText(context, R.string.no_file_selected, Toast.LENGTH_SHORT).show()
                    }
            }
            isExporting = false
        }
    }

    /**
     * Returns this view model itself.
     */
    val state: EditorViewModel
        get() = this

}
