package com.galravo.mindnode.controller.importexport

import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import com.galravo.mindnode.R
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.utils.logIt
import java.io.File
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

/**
 * Reads the .mindnode files that [MindNodeExporter] writes: the map and its drawing's images,
 * which are stored in the app's files with the image layers pointed at them.
 */
object MindNodeImporter {

	/**
	 * Each result carries the string resource shown to the user.
	 */
	sealed class ImportResult(@StringRes val message: Int) {

		class Success(val mindMap: MindMap) : ImportResult(R.string.mindmap_import_msg)

		object InvalidFile : ImportResult(R.string.selected_file_invalid)

		object UnknownError : ImportResult(R.string.import_failed_msg)

		object OutOfMemory : ImportResult(R.string.out_of_memory)

	}

	/**
	 * Every outcome is returned as a result: a missing stream gives InvalidFile, and other
	 * exceptions are logged as UnknownError.
	 */
	fun convertUri(context: Context, uri: Uri): ImportResult {
		return try {
			val serializedMap = context.contentResolver.openInputStream(uri)?.use {
				Json.decodeFromStream<SerializedMindMap>(it)
			} ?: return ImportResult.InvalidFile
			// The images are saved under new names, so importing a map twice keeps both copies
			val names = serializedMap.images.mapValues { (name, bytes) ->
				File(context.filesDir, UUID.randomUUID().toString() + "." + File(name).extension).apply {
					// For example, "photo.png" is written as "<random uuid>.png"; a name without
					// an extension ends in a bare dot.
					writeBytes(bytes)
				}.absolutePath
			}
			// Image layer paths are keys of images; a layer whose path is no key keeps its path
			// unchanged.
			val layers = SketchableSerializer.deserialize(serializedMap.map.paintContent).map { layer ->
				if (layer is ImageLayer.Saved) layer.copy(path = names[layer.path] ?: layer.path) else layer
			}
			// A new uuid, so the imported map never replaces or clashes with a stored one
			ImportResult.Success(
				serializedMap.map.copy(
					id = null,
					uuid = UUID.randomUUID().toString(),
					paintContent = SketchableSerializer.serialize(layers)
				)
			)
		} catch (e: IllegalArgumentException) {
			// kotlinx.serialization's errors are IllegalArgumentExceptions: the file is no .mindnode
			ImportResult.InvalidFile
		} catch (e: OutOfMemoryError) {
			// Large embedded images can exhaust memory while decoding or writing, so this case
			// gets its own message.
			ImportResult.OutOfMemory
		} catch (e: Exception) {
			e.logIt("error importing mindmap")
			ImportResult.UnknownError
		}
	}

}
