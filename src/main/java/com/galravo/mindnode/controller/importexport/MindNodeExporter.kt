/*
 * Exports mind maps into a user-chosen document directory as a JSON bundle with embedded images,
 * as PDF pages or as PNG images. exportToDirectory checks the input, creates one file per map (or
 * one shared PDF) and calls the export method of the chosen ExportOptions, turning failures into
 * an ExportResult. Canvas exports first call prepareForExportWithSize, which deserializes the map,
 * measures and positions its nodes, rebuilds the object-level render state and caches the size,
 * scale and measurer. renderMindMapToCanvas then reads that cache and state, so each render must
 * follow the prepare of the same map, one map at a time.
 */
package com.galravo.mindnode.controller.importexport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.documentfile.provider.DocumentFile
import com.galravo.mindnode.R
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.mapper.canvas.CanvasMapper
import com.galravo.mindnode.mapper.canvas.CanvasMapperSerializer
import com.galravo.mindnode.mapper.canvas.drawMindMap
import com.galravo.mindnode.mapper.canvas.getMapperScope
import com.galravo.mindnode.mapper.canvas.NodeMeasurer
import com.galravo.mindnode.mapper.canvas.nodes.CanvasCentralNode
import com.galravo.mindnode.mapper.core.components.MapperMenuState
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.mapper.core.model.MapperState
import com.galravo.mindnode.mapper.utils.ZoomableState
import com.galravo.mindnode.sketchable.canvas.SketchableDrawingImpl
import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.model.SketchableBounds
import com.galravo.mindnode.sketchable.model.SketchableLayer
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.utils.logIt
import java.io.File
import java.io.OutputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToStream

object MindNodeExporter {

	/**
	 * Built fresh with the default configuration on every access, so the JSON export uses no
	 * custom settings.
	 */
	private val serializer: Json
		get() = Json {

		}

	private val mapperSerializer = object : CanvasMapperSerializer {}

	sealed class ExportOptions(
		val extension: String,
		val mimetype: String
	) {

		/**
		 * Writes the map content plus the raw bytes of every readable saved image, so the export
		 * does not depend on device file paths.
		 */
		object MindNode : ExportOptions(".mindnode", "application/mindnode") {
			fun export(mindmap: MindMap, outputStream: OutputStream) {
				val serializedMap = createSerializedMap(mindmap)
				serializer
					.encodeToStream(
						value = serializedMap,
						stream = outputStream
					)
				// Closes the caller's stream, so the stream cannot be written to again after
				// export.
				outputStream.close()
			}
		}

		/**
		 * With singlePdf the caller must call startMultiMindMapDocument, then addPage once per
		 * map, then finishInto. Otherwise exportSingleMindMap writes a one-page document per
		 * stream and leaves this state untouched.
		 */
		class PDFExport(
			override val scale: Float,
			override val textMeasurer: TextMeasurer,
			val singlePdf: Boolean,
			override val mapperRenderOptions: MapperRenderOptions,
			override val backgroundColor: Color = Color.Transparent,
		) : ExportOptions(".pdf", "application/pdf"), CanvasExport {

			/**
			 * These three fields hold the multi-page document in progress; pageNumber 0 means no
			 * document has been started.
			 */
			private var document: PdfDocument? = null
			private var page: PdfDocument.Page? = null
			private var pageNumber = 0;

			fun startMultiMindMapDocument() {
				this.document = PdfDocument()
				this.pageNumber = 1
			}

			fun addPage(context: Context, mindmap: MindMap) {
				// Guards the required call order, so a page cannot be added before
				// startMultiMindMapDocument or after finishInto.
				if (this.pageNumber == 0 || this.document == null) throw IllegalStateException("pdf hasn't been started yet")
				val maxSize = Size(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
				// Each page is sized to its own map, so pages in one PDF can differ. For example,
				// a scaled size of 1234.7 by 800.2 becomes a 1234 by 800 page after toInt
				// truncation.
				val size = prepareForExportWithSize(mindmap, this, maxSize)
				val pageInfo = PdfDocument.PageInfo
					.Builder(size.width.toInt(), size.height.toInt(), pageNumber).create()
				page = document!!.startPage(pageInfo)
				// The prepare above left its result in the cache for this same map, so this render
				// finds it again and does not measure the nodes a second time.
				renderMindMapToCanvas(
					context = context,
					mindmap = mindmap,
					options = this,
					maxSize = maxSize
				) {
					Canvas(page!!.canvas)
				}
				document!!.finishPage(page!!)
				pageNumber++
			}

			fun finishInto(outputStream: OutputStream) {
				if (document == null) throw IllegalStateException("pdf hasn't been started yet")
				document!!.writeTo(outputStream)
				document!!.close()
				outputStream.close()
				// Only the document is cleared, but that is enough to make addPage and finishInto
				// throw until the next start.
				document = null
			}

			fun exportSingleMindMap(context: Context, mindmap: MindMap, outputStream: OutputStream) {
				val document = PdfDocument()
				var page: PdfDocument.Page? = null
				val maxSize = Size(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
				// The page is opened inside the canvas callback because the size is only known
				// once the render has prepared the map.
				renderMindMapToCanvas(context, mindmap, this, maxSize) {
					page = document.startPage(
						PdfDocument.PageInfo
							.Builder(it.width.toInt(), it.height.toInt(), 1).create()
					)
					Canvas(page!!.canvas)
				}
				document.finishPage(page!!)
				document.writeTo(outputStream)
				document.close()
				outputStream.close()
			}

		}

		class PNGExport(
			override val scale: Float,
			override val textMeasurer: TextMeasurer,
			override val mapperRenderOptions: MapperRenderOptions,
			override val backgroundColor: Color = Color.Transparent,
		) : ExportOptions(".png", "image/png"), CanvasExport {

			fun export(context: Context, mindmap: MindMap, outputStream: OutputStream) {
				val maxSize = Size(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
				val exportSize = prepareForExportWithSize(mindmap, this, maxSize)
				// The bitmap matches the prepared, scaled size. A new ARGB_8888 bitmap starts
				// transparent, so pixels the render does not cover stay transparent. Very large
				// maps can raise OutOfMemoryError here, which exportToDirectory reports as
				// OutOfMemory.
				val bitmap = Bitmap.createBitmap(
					exportSize.width.toInt(),
					exportSize.height.toInt(),
					Bitmap.Config.ARGB_8888
				)
				val imageBitmap = bitmap.asImageBitmap()
				renderMindMapToCanvas(context, mindmap, this, maxSize) {
					Canvas(imageBitmap)
				}
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				imageBitmap.asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, outputStream)
				outputStream.close()
			}

		}

		sealed interface CanvasExport {

			val scale: Float
			val textMeasurer: TextMeasurer
			/**
			 * Implementations that do not override this get a transparent background, which skips
			 * the background rectangle during render.
			 */
			val backgroundColor: Color
				get() = Color.Transparent
			val mapperRenderOptions: MapperRenderOptions

		}

	}

	/**
	 * message is a string resource id the caller can show to the user.
	 */
	sealed class ExportResult(@StringRes val message: Int) {

		@Suppress("unused")
		object CantCreateFile : ExportResult(R.string.couldnt_create_file)

		object NotADirectory : ExportResult(R.string.selected_file_invalid)

		@Suppress("unused")
		object NoMindMapsSelected : ExportResult(R.string.no_file_selected)

		class Success(val uriList: List<Uri>) : ExportResult(R.string.export_mindmap_msg)

		object UnknownError : ExportResult(R.string.unknown_error)

		object OutOfMemory : ExportResult(R.string.out_of_memory)

	}

	@Suppress("BlockingMethodInNonBlockingContext")
	fun exportToDirectory(
		context: Context,
		maps: List<MindMap>,
		directory: DocumentFile,
		options: ExportOptions
	): ExportResult {
		try {
			if (!directory.isDirectory) return ExportResult.NotADirectory
			if (maps.isEmpty()) return ExportResult.NoMindMapsSelected
			// In single-PDF mode all maps go into one file named after the first map. The early
			// return inside use still closes the stream.
			if (options is ExportOptions.PDFExport && options.singlePdf) {
				val file = createMapFile(directory, maps[0], options)
				if (file != null) {
					context.contentResolver.openOutputStream(file)?.use { stream ->
						options.startMultiMindMapDocument()
						maps.forEach { map ->
							options.addPage(context, map)
						}
						options.finishInto(stream)
						return ExportResult.Success(listOf(file))
					}
				}
				// Reached when the file cannot be created or no output stream can be opened for
				// it.
				return ExportResult.CantCreateFile
			} else {
				val filesList = mutableListOf<Uri>()
				// A map whose file cannot be created or opened is skipped without error and left
				// out of the result list. Any exception stops the loop at once and returns
				// UnknownError, and files already written stay in the directory.
				maps.forEach { mindMap ->
					try {
						val file = createMapFile(directory, mindMap, options)
						if (file != null) {
							context.contentResolver.openOutputStream(file)?.use { stream ->
								when (options) {
									is ExportOptions.MindNode -> options.export(mindMap, stream)
									is ExportOptions.PDFExport -> {
										options.exportSingleMindMap(
											context = context,
											mindmap = mindMap,
											outputStream = stream
										)
									}
									is ExportOptions.PNGExport -> {
										options.export(
											context = context,
											mindmap = mindMap,
											outputStream = stream
										)
									}
								}
								filesList += file
							}
						}
					} catch (e: Exception) {
						e.logIt("error exporting mindmap to document file")
						return ExportResult.UnknownError
					}
				}
				return ExportResult.Success(filesList)
			}
		} catch (e: OutOfMemoryError) {
			return ExportResult.OutOfMemory
		} catch (e: Exception) {
			e.logIt("error exporting mindmaps")
			return ExportResult.UnknownError
		}
	}

	private fun createMapFile(
		directory: DocumentFile,
		map: MindMap,
		options: ExportOptions
	): Uri? {
		// The file is created under the bare title and then renamed, and findFile looks it up by
		// the final name to get the URI. A failed lookup returns null, which callers treat like a
		// failed creation.
		directory.createFile(options.mimetype, map.title)?.let {
			// Adds the last five characters of the uuid, so maps with the same title get different
			// names. For example, title Plan with a uuid ending a1b2c gives Plan-a1b2c.pdf. The
			// uuid needs at least five characters, or substring throws.
			val name = "${map.title}-${map.uuid.substring(map.uuid.length - 5)}${options.extension}"
			it.renameTo(name)
			return directory.findFile(name)?.uri
		}
		return null
	}

	// BEGIN READ PREPARATION

	private fun createSerializedMap(map: MindMap): SerializedMindMap {
		// Setting the image path to file name
		val sketchableLayers = SketchableSerializer.deserialize(map.paintContent).toMutableList()
		// Maps each image file name to its bytes. Two images with the same file name in different
		// folders share one key, so the later one wins.
		val images = mutableMapOf<String, ByteArray>()
		// The list iterator allows each saved image layer to be replaced in place with a copy that
		// keeps only the file name.
		sketchableLayers.listIterator().apply {
			while (hasNext()) {
				when (val layer = next()) {
					is ImageLayer.Saved -> {
						try {
							val imageFile = File(layer.path)
							set(layer.copy(path = imageFile.name))
							images[imageFile.name] = imageFile.readBytes()
						} catch (e: Exception) {
							// A failed read is only logged, and the loop goes on with the
							// remaining layers.
							e.logIt()
						}
					}
					else -> {}
				}
			}
		}
		// The id is cleared so the exported map carries no local database identity.
		return SerializedMindMap(
			map = map.copy(id = null, paintContent = SketchableSerializer.serialize(sketchableLayers)),
			images = images
		)
	}

	// END READ PREPARATION

	// BEGIN RENDER PREPARATION

	private var preparedMindMap: Pair<MindMap, Triple<Size, Float, NodeMeasurer>>? = null

	/**
	 * These are created once and reused for every export. The lateinit fields below are rebuilt on
	 * every cache miss in prepareForExportWithSize and are read by renderMindMapToCanvas.
	 */
	private var zoomableState: ZoomableState? = null
	private var menuState: MapperMenuState? = null
	private lateinit var mapperState: MapperState
	private lateinit var sketchableState: SketchableDrawingImpl
	private lateinit var canvasMapper: CanvasMapper

	private fun initializeForRender(mapState: MapState, layers: List<SketchableLayer>) {
		if (zoomableState == null) {
			zoomableState = ZoomableState()
		}
		if (menuState == null) {
			menuState = MapperMenuState()
		}
		// A minimal state with no viewport, just enough for CanvasMapper to draw off screen.
		mapperState = object : MapperState {
			override val map: MapState = mapState
			override val zoom: ZoomableState
				get() = MindNodeExporter.zoomableState!!
			override val menuState: MapperMenuState
				get() = MindNodeExporter.menuState!!
			override var viewportWidth: Float? = null
			override var viewportHeight: Float? = null
		}
		canvasMapper = CanvasMapper(
			state = mapperState
		)
		sketchableState = SketchableDrawingImpl(layers)
	}

	fun prepareForExportWithSize(mindmap: MindMap, options: ExportOptions.CanvasExport, maxSize: Size): Size {
		// Returns the cached size when uuid, content and paintContent all match the last prepared
		// map and it was prepared with the same scale, render options and text measurer, so the size
		// computed for a PDF page is reused by the render that follows instead of measuring twice.
		preparedMindMap?.let {
			if (it.first.uuid == mindmap.uuid &&
				it.first.content == mindmap.content &&
				it.first.paintContent == mindmap.paintContent &&
				it.second.second == options.scale && it.second.third.renderOptions === options.mapperRenderOptions &&
				it.second.third.textMeasurer === options.textMeasurer
			) {
				return it.second.first
			}
		}

		val mapState = mapperSerializer.deserialize(mindmap.content)
		// Bounds start at the origin and grow with each paint layer, and the node measurer later
		// extends them with the node tree.
		val bounds = SketchableBounds(0f, 0f, 0f, 0f)
		val sketchableLayers = mutableListOf<SketchableLayer>()

		for (json in SketchableSerializer.deserialize(mindmap.paintContent)) {
			try {
				sketchableLayers += json.toLayer(Offset.Zero)
				json.updateBounds(bounds)
			} catch (e: Exception) {
				e.logIt()
			}
		}

		initializeForRender(
			mapState = mapState,
			layers = sketchableLayers
		)

		val nodeMeasurer = object: NodeMeasurer {
			override val mapBounds = NodeMeasurer.MapBounds(bounds.left, bounds.right, bounds.top, bounds.bottom)
			override val textMeasurer = options.textMeasurer
			override val renderOptions = options.mapperRenderOptions
		}

		// The center must be a CanvasCentralNode, or the cast throws, and exportToDirectory
		// reports UnknownError.
		nodeMeasurer.measureNodeTree(mapState.center as CanvasCentralNode)
		// Nodes are measured first and then laid out from the origin. After padding(300f), the
		// bounds span both the nodes and the paint layers.
		nodeMeasurer.positionNodeTree(mapState.center as CanvasCentralNode, Offset.Zero)
		nodeMeasurer.mapBounds.padding(300f)
		val exportSize = Size(
			width = nodeMeasurer.mapBounds.right - nodeMeasurer.mapBounds.left,
			height = nodeMeasurer.mapBounds.bottom - nodeMeasurer.mapBounds.top
		)
		var scale = options.scale
		// The scale drops by 0.1 only while both scaled sides exceed the limit. For example, 2000
		// by 1000 at scale 1 with a limit of 1500 by 800 goes to 0.9 and then 0.8, where the
		// height is 800 and no longer above 800. With the infinite limit used by every export
		// here, the loop never runs.
		while((exportSize.width * scale) > maxSize.width
			&& (exportSize.height * scale) > maxSize.height) {
			scale -= 0.1f
		}
		val scaledSize = Size(exportSize.width * scale, exportSize.height * scale)
		// The map itself is stored, so the cache check compares this exact snapshot with the next
		// request.
		preparedMindMap = Pair(mindmap, Triple(scaledSize, scale, nodeMeasurer))
		return scaledSize
	}

	private fun renderMindMapToCanvas(
		context: Context,
		mindmap: MindMap,
		options: ExportOptions.CanvasExport,
		maxSize: Size,
		provideCanvas: (Size) -> Canvas
	) {
		prepareForExportWithSize(mindmap, options, maxSize)
		// After the prepare call above, the cache always holds this map's entry, so the non-null
		// assertion holds.
		val (exportSize, scale, nodeMeasurer) = preparedMindMap!!.second
		val drawScope = CanvasDrawScope()
		// The canvas is requested only after sizing, so the callback can create a page or bitmap
		// of exactly this size.
		val canvas = provideCanvas(exportSize)
		val density = Density(context)
		val layoutDirection = LayoutDirection.Ltr
		drawScope.draw(density, layoutDirection, canvas, exportSize) {
			// A transparent background draws no rectangle, which leaves the bitmap or page
			// pixels untouched. It is drawn before the scale, so it fills the whole page.
			if (options.backgroundColor != Color.Transparent) {
				drawRect(color = options.backgroundColor, size = size)
			}
			// Scaling is applied around the center, so the scaled drawing stays centered within
			// the page.
			this.scale(scaleX = scale, scaleY = scale, pivot = center) {
				val midx = size.width / 2
				val midy = size.height / 2
				// Paint layers are drawn with the origin moved to the middle of the canvas. The
				// translation is then undone so the mind map draws in the unshifted coordinates.
				drawContext.transform.translate(midx, midy)
				sketchableState.drawInto(this)
				drawContext.transform.translate(-midx, -midy)
				getMapperScope(
					mapper = canvasMapper,
					textMeasurer = options.textMeasurer,
					options = nodeMeasurer.renderOptions,
					nodeMeasurer = nodeMeasurer
				).drawMindMap()
			}
		}
	}

}
