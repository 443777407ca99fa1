/*
 * Hosts the mind map editor screen: it loads a map by the identifier passed in the launching
 * intent, draws the editor content under the theme chosen in the app settings, and saves the map
 * on the view model's IO scope whenever the activity pauses. Menu items only set flags on the view
 * model, and those flags decide which dialogs EditorDialogs shows on the next recomposition. Image
 * and PDF exports first set the render options to preview, then open a folder picker, and leave
 * preview again once a result is shown or the picker is cancelled. Leaving the editor goes through
 * tryNavigatingBack, then a confirm dialog, then saveAndExit, which finishes with a result intent
 * keyed by the companion constants.
 */
package com.galravo.mindnode.activities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.MobileAds
import com.galravo.mindnode.R
import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.controller.AppState
import com.galravo.mindnode.controller.importexport.MindNodeExporter
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.layout.utils.BitmapCreator
import com.galravo.mindnode.sketchable.components.dialogs.MessageDialog
import com.galravo.mindnode.sketchable.components.tools.LayersPanel
import com.galravo.mindnode.sketchable.components.tools.ToolsPanelState
import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.utils.DialogBox
import com.galravo.mindnode.ui.components.commons.ExportDialogType
import com.galravo.mindnode.ui.components.commons.ExportOptionsDialog
import com.galravo.mindnode.ui.components.commons.OutlineDialog
import com.galravo.mindnode.ui.components.editor.EditorSettingsDialog
import com.galravo.mindnode.ui.components.editor.EditorViewModel
import com.galravo.mindnode.ui.theme.MindNodeTheme
import com.galravo.mindnode.utils.getExtension
import com.galravo.mindnode.utils.logIt
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class EditorActivity : Hilt_EditorActivity() {

    /**
     * Scoped to this activity by viewModels(), so the map, dialog flags and export state outlive
     * configuration changes while the activity's own fields do not.
     */
    internal val model: EditorViewModel by viewModels()

    /**
     * Compose state, so setting it from tryNavigatingBack recomposes EditorDialogs and shows the
     * save-and-exit dialog; dismissing that dialog sets it back to false.
     */
    internal var confirmExit by mutableStateOf(false)

    @Inject
    lateinit var settings: AppSettings

    // Starts a activity to view
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Runs when the viewer opened by openViewUri returns. Only while a layout export is
        // flagged, and only if both a BitmapCreator and a returned data URI exist, is the bitmap
        // converted into that URI.
        if (model.isExportingLayout) {
            val bitmapCreator = bitmapCreator
            if (bitmapCreator != null) {
                val uri = it.data?.data
                if (uri != null) {
                    bitmapCreator.convert(ExportBitmapToUri(this, uri))
                }
            }
            // Cleared even when the creator or URI was missing, so a later unrelated return from
            // the viewer does not trigger a conversion.
            model.isExportingLayout = false
        }
    }

    // Create Content
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: the injected appState read inside setContent is assigned during this
        // call.
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars, so the composables have to handle insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The map load is requested before any content is set, so the first composition already
        // reads a model that has started loading.
        loadIntent()
        setContent {
            // Resolve the dark theme from the app's theme setting
            val isDark = when (appState.themeType) {
                AppSettings.ThemeType.Light -> false
                AppSettings.ThemeType.Dark -> true
                AppSettings.ThemeType.System -> isSystemInDarkTheme()
            }
            MindNodeTheme(
                useDarkTheme = isDark
            ) {
                // EditorContent is called with this activity, and what it returns is invoked
                // straight away as this theme's content.
                EditorContent(
                    activity = this@EditorActivity,
                    isDarkTheme = isDark
                )()
            }
        }
        // The ads SDK is initialised before keepDisplayingAds asks appState for its first ad.
        MobileAds.initialize(this)
        keepDisplayingAds()
    }


    // Export-able MindMap Composable
    @Composable
    internal fun ExportableMindMap(options: MapperRenderOptions) {
        // Falls back to the theme's background colour when the map state has none, so the exported
        // area is never left without a background.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = model.state.background ?: MaterialTheme.colorScheme.background
                ),
            content = ExportableMindMapContent(
                exportedMapper = model.layoutMapper,
                mapperRenderOptions = options,
                activity = this@EditorActivity
            )
        )
    }


    @Composable
    fun MindMapMenuItems() {
        // Each item does its action and then closes the top bar menu by clearing topBarMenu.
        DropdownMenuItem(
            onClick = { model.state.outlineDialog = true; model.topBarMenu = false },
            text = { Text(text = stringResource(id = R.string.outline)) },
            modifier = Modifier.widthIn(min = 160.dp),
            leadingIcon = { DrawableIcon(id = R.drawable.outline, title = null) }
        )
        DropdownMenuItem(
            onClick = { model.state.settingsDialog = true; model.topBarMenu = false },
            text = { Text(text = stringResource(id = R.string.settings)) },
            modifier = Modifier.widthIn(min = 160.dp),
            leadingIcon = { DrawableIcon(id = R.drawable.settings, title = null) }
        )
        DropdownMenuItem(
            onClick = { saveMindMap(); model.topBarMenu = false },
            text = { Text(text = stringResource(id = R.string.save_mindmap)) },
            leadingIcon = { DrawableIcon(id = R.drawable.save_outline, title = null) }
        )
        // The export kind is set before the folder picker opens, so it is already on the model
        // when the picker callback calls model.export.
        DropdownMenuItem(
            onClick = {
                model.exportOptions = MindNodeExporter.ExportOptions.MindNode
                exportLauncher.launch(null)
                model.topBarMenu = false
            },
            text = { Text(text = stringResource(id = R.string.export_mindnode)) },
            leadingIcon = { DrawableIcon(id = R.drawable.export, title = null) }
        )
        // Only selects the dialog type; the options dialog near the end of EditorDialogs shows
        // because exportDialogType is then non-null.
        DropdownMenuItem(
            onClick = { model.exportDialogType = ExportDialogType.PNG; model.topBarMenu = false },
            text = { Text(text = stringResource(id = R.string.export_image)) },
            leadingIcon = { DrawableIcon(id = R.drawable.export, title = null) }
        )
        DropdownMenuItem(
            onClick = { model.exportDialogType = ExportDialogType.PDF; model.topBarMenu = false },
            text = { Text(text = stringResource(id = R.string.export_pdf)) },
            leadingIcon = { DrawableIcon(id = R.drawable.pdf, title = null) }
        )
    }


    /**
     * All dialogs of the editor
     */
    @Composable
    fun EditorDialogs(renderOptions: MapperRenderOptions) {
        if (model.state.settingsDialog) {
            EditorSettingsDialog(
                onDismissRequest = { model.state.settingsDialog = false },
                state = model.sketchableState,
                sketchableToolsState = model.toolsState,
                mapperToolsState = model.mapperToolsState,
                options = renderOptions
            )
        }
        if (model.state.outlineDialog) {
            OutlineDialog(
                onDismissRequest = { model.state.outlineDialog = false },
                mapState = model.layoutMapper.map,
                mapper = model.layoutMapper,
                mapperState = model.mapperState,
                renderOptions = renderOptions
            )
        }
        // Confirming saves and exits only if the save succeeds; dismissing just hides the dialog
        // and keeps the editor open.
        if (confirmExit) {
            MessageDialog(
                onDismissRequest = { confirmExit = false },
                title = stringResource(id = R.string.save_exit),
                content = {},
                onConfirm = { saveAndExit() }
            )
        }
        if (model.toolsState.isLayersVisible) {
            DialogBox(
                onDismissRequest = { model.toolsState.isLayersVisible = false }
            ) {
                LayersPanel(
                    modifier = Modifier
                        .padding(16.dp)
                        .clip(MaterialTheme.shapes.medium)
                        .background(color = MaterialTheme.colorScheme.background)
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                    state = model.sketchableState,
                    onDeleteLayer = DeleteImageLayerFile,
                    onDismissRequest = HideLayersPanel(this@EditorActivity)
                )
            }
        }
        // Stays up while an export runs and after it ends, until dismissed; dismissing clears both
        // the exporting flag and the result so it cannot reappear by itself.
        if (model.isExporting || model.exportResult != null) {
            MessageDialog(
                onDismissRequest = { model.isExporting = false; model.exportResult = null },
                title = stringResource(id = R.string.export),
                content = {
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
                        val currentResult = model.exportResult!!
                        Text(text = stringResource(id = currentResult.message))
                        // Once a result is shown, the preview started by the options dialog ends,
                        // so the editor draws normally again.
                        if (renderOptions.isPreview) {
                            renderOptions.isPreview = false
                        }
                    }
                },
                confirmText = if (model.exportResult is MindNodeExporter.ExportResult.Success
                    && (model.exportResult as MindNodeExporter.ExportResult.Success).uriList.size == 1
                ) {
                    stringResource(id = R.string.view)
                } else null,
                onConfirm = {
                    val currentResult = model.exportResult
                    if (currentResult is MindNodeExporter.ExportResult.Success && currentResult.uriList.size == 1) {
                        val uri = currentResult.uriList.first()
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // Grants the viewing app read access to the exported content URI for this
                        // intent.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        // With no app able to view the file, the tap does nothing.
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.logIt()
                        }
                    }
                }
            )
        }
        if (model.exportDialogType != null) {
            // onLaunch closes this dialog, puts the shared render options into preview, remembers
            // them in previewRenderOptions so a cancelled picker can end the preview, and then
            // opens the folder picker.
            ExportOptionsDialog(
                state = model,
                onDismissRequest = { model.exportDialogType = null },
                onCreateMapperRenderOptions = FixedRenderOptions(renderOptions),
                onLaunch = {
                    model.exportDialogType = null
                    renderOptions.isPreview = true
                    previewRenderOptions = renderOptions
                    exportLauncher.launch(null)
                },
                backgroundColor = model.background ?: Color.Transparent
            )
        }
    }


    /**
     * Loads ad
     */
    internal fun keepDisplayingAds() {
        // loadAd takes two callbacks: the first receives a loaded ad and shows it, the second
        // starts KeepDisplayingAdsLoop. Both run in lifecycleScope, so they are cancelled when the
        // activity is destroyed.
        appState.loadAd(
            {
                lifecycleScope.launch(block = ShowInterstitialAd(it, this@EditorActivity))
            },
            {
                lifecycleScope.launch(block = KeepDisplayingAdsLoop(this@EditorActivity))
            }
        )
    }


    // LoadIntent
    private fun loadIntent() {
        // With no identifier extra nothing is loaded, and the editor starts from whatever state
        // the view model already holds.
        val uuid = intent.getStringExtra(UUIDKey)
        if (uuid != null) {
            model.loadMindMapByUUID(uuid)
        }
    }

    // Copies the image into app storage and adds it as a new layer
    internal fun saveAndAddImage(uri: Uri) {
        // Any failure while reading, decoding or copying is logged and swallowed; the layer is
        // only added after the copy has finished.
        try {
            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream != null) {
                // Decoding uses up the first stream, so the URI is opened a second time to copy
                // the raw bytes.
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                val stream = contentResolver.openInputStream(uri)
                if (stream != null && bitmap != null) {
                    // The copy gets a random UUID name plus the extension that uri.getExtension
                    // returns, so images added from the same source never overwrite each other in
                    // filesDir.
                    val inFile = File(filesDir, UUID.randomUUID().toString() + "." + uri.getExtension(this))
                    inFile.createNewFile()
                    // use closes both the file and the input stream, even if the copy throws.
                    FileOutputStream(inFile).use { outputStream -> stream.use { it.copyTo(outputStream) } }
                    val layer = ImageLayer(bitmap.asImageBitmap(), inFile.absolutePath)
                    // The new layer is added and then selected, so the next edit applies to the
                    // image just inserted.
                    model.sketchableState.layers.add(layer)
                    model.sketchableState.selectLayer(layer)
                } else stream?.close()
            }
        } catch (e: Exception) {
            e.logIt()
        }
    }

    // Opens the exported image in a viewer
    private fun openViewUri(uri: Uri) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(uri, "image/png")
        launcher.launch(intent)
    }

    // Writes the bitmap to the uri
    internal fun exportMindMapAsBitmap(uri: Uri, bitmap: Bitmap) {
        // If no output stream can be opened, nothing is written and neither the toast nor the
        // viewer follows.
        val outputStream = contentResolver.openOutputStream(uri)
        if (outputStream != null) {
            // Quality 100 matters only for lossy formats; lossless ones such as PNG ignore the
            // quality value.
            bitmap.compress(
                model.exportType,
                100,
                outputStream
            )
            outputStream.close()
            Toast.makeText(this, "Mindmap has been exported successfully", Toast.LENGTH_SHORT).show()
            // Opening the viewer through launcher means its return is handled by the callback
            // declared at the top of the class.
            openViewUri(uri)
        }
    }

    // Saves Mind map
    private fun saveMindMap(
        onSaved: (success: Boolean) -> Unit = {},
    ) {
        // Launched in the view model's scope on the IO dispatcher, so a save started from onPause
        // is not cancelled along with the activity's lifecycle scope.
        model.viewModelScope.launch(Dispatchers.IO) {
            saveMindMapAndNotify(activity = this@EditorActivity, onSaved = onSaved)
        }
    }

    // Saves and exits activity
    internal fun saveAndExit() {
        saveMindMap {
            // The callback is invoked on the main thread; exiting only happens when the save
            // reported success, otherwise the user stays in the editor.
            if (it) {
                exitActivity(true)
            } else {
                Toast.makeText(this, "Mindmap couldn't be saved", Toast.LENGTH_SHORT).show()
            }
        }
    }


    // Hides an open tools panel, else leaves paint mode, else asks to save and exit
    internal fun tryNavigatingBack() {
        // Back steps out one level at a time: first an open tools panel is hidden, then paint mode
        // is left, and only after that does the save-and-exit dialog appear.
        if (model.toolsState.panelState != ToolsPanelState.Hidden) {
            model.toolsState.panelState = ToolsPanelState.Hidden
        } else if (model.isPaintMode) {
            model.isPaintMode = false
        } else {
            confirmExit = true
        }
    }

    // Exit Activity
    private fun exitActivity(updated: Boolean) {
        // Builds the result the caller reads through the companion keys: the map's UUID when one
        // is loaded, the updated flag as passed in, and deleted always false.
        val intent = Intent()
        if (model.currentMindMap != null) {
            intent.putExtra(UUIDKey, model.currentMindMap?.uuid)
        }
        intent.putExtra(UpdatedKey, updated)
        intent.putExtra(DeletedKey, false)
        // RESULT_OK is set on every path through here; the caller tells the outcomes apart by the
        // extras.
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Used for the theme choice in onCreate and for loading ads.
     */
    @Inject
    lateinit var appState: AppState

    // Auto save on pause
    override fun onPause() {
        super.onPause()
        // Saves each time the activity leaves the foreground, including when finish() follows
        // saveAndExit, so that path starts a second save.
        saveMindMap()
    }

    /**
     * Intent extra keys shared by the launching intent read in loadIntent and the result built in
     * exitActivity.
     */
    companion object {
        val UUIDKey = "uuid"
        val UpdatedKey = "updated"
        val DeletedKey = "deleted"
    }

    //Rest of exporting variables
    internal var bitmapCreator: BitmapCreator? = null

    // The editor's render options while an image or PDF export waits for its folder
    private var previewRenderOptions: MapperRenderOptions? = null

    // Picks the directory to export into; with none picked, the preview ends
    private val exportLauncher = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // A chosen folder starts the export into it; the preview is ended later, when the
            // result dialog shows its message.
            model.export(this, uri)
        } else {
            // Cancelling the picker ends a preview started by the options dialog; for the MindNode
            // menu export previewRenderOptions may be null or left over, and the safe call
            // tolerates both.
            previewRenderOptions?.isPreview = false
        }
    }

}

/**
 * With a null title the icon has no content description, so accessibility services treat it as
 * decorative.
 */
@Composable
private fun DrawableIcon(id: Int, title: String?) {
    Icon(painter = painterResource(id), contentDescription = title)
}
