/*
 * Exercises MindNodeExporter and MindNodeImporter on maps built by testMap, under Robolectric with
 * native graphics. Exports are written to a cache folder wrapped as a DocumentFile. The .mindnode
 * round trip checks that maps come back equal apart from uuid and paint content, and that drawn
 * images are copied into filesDir. PNG tests compare decoded bitmap sizes with
 * prepareForExportWithSize. PDF tests count the page objects in the output, which the shadow
 * PdfDocument writes as plain text.
 */
package com.galravo.mindnode.controller.importexport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.documentfile.provider.DocumentFile
import androidx.test.core.app.ApplicationProvider
import com.galravo.mindnode.controller.importexport.MindNodeExporter.ExportOptions
import com.galravo.mindnode.controller.importexport.MindNodeExporter.ExportResult
import com.galravo.mindnode.controller.importexport.MindNodeImporter.ImportResult
import com.galravo.mindnode.mapper.core.model.MapperRenderOptions
import com.galravo.mindnode.sketchable.layers.ImageLayer
import com.galravo.mindnode.sketchable.serializer.SketchableSerializer
import com.galravo.mindnode.testMap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ImportExportTest.ShadowPdfDocument::class])
class ImportExportTest {

    /** Robolectric has no native PDF writer: pages are drawn on bitmaps and written as bare page objects. */
    @Implements(PdfDocument::class)
    class ShadowPdfDocument {
        /**
         * Holds the page infos in the order startPage was called. writeTo emits one page object
         * per entry, so the page count in the file equals the number of startPage calls.
         */
        private val pages = mutableListOf<PdfDocument.PageInfo>()

        /**
         * Builds a real Page through its hidden constructor, with a Canvas backed by a bitmap of
         * the page's size, so the export's drawing code runs on actual pixels. The info is
         * recorded before the page is returned.
         */
        @Implementation
        fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page = PdfDocument.Page::class.java
            .getDeclaredConstructor(android.graphics.Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }
            .newInstance(android.graphics.Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)), info)
            .also { pages += info }

        @Implementation
        fun finishPage(page: PdfDocument.Page) = Unit

        /**
         * For example, two 100 by 200 pages give two lines of the form "<< /Type /Page /MediaBox
         * [0 0 100 200] >>", which pages() counts as 2.
         */
        @Implementation
        fun writeTo(out: OutputStream) = out.write(pages.joinToString("") { "<< /Type /Page /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>\n" }.toByteArray())

        @Implementation
        fun close() = Unit
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The folder is created before DocumentFile.fromFile wraps it, so exports have a directory to
     * write into.
     */
    private val folder = File(context.cacheDir, "export").apply { mkdirs() }
    private val directory = DocumentFile.fromFile(folder)

    /**
     * The cast to Success makes any other export result fail the test with a ClassCastException.
     * The URIs of the written files are returned.
     */
    private fun export(options: ExportOptions, vararg titles: String) =
        (MindNodeExporter.exportToDirectory(context, titles.map { testMap(it) }, directory, options) as ExportResult.Success).uriList

    /**
     * Returns ((scale, render options), measurer), so callers destructure the outer pair first.
     * Text is measured at the context's density, left to right.
     */
    private fun renderOptions(scale: Float) = TextMeasurer(createFontFamilyResolver(context), Density(context), LayoutDirection.Ltr).let {
        scale to MapperRenderOptions(context, LayoutDirection.Ltr, lightColorScheme(), false, true) to it
    }

    private fun png(scale: Float) = renderOptions(scale).let { (pair, measurer) -> ExportOptions.PNGExport(pair.first, measurer, pair.second) }

    /**
     * The scale is fixed at 1. single selects one file for all maps, or one file per map, as the
     * last test shows.
     */
    private fun pdf(single: Boolean) = renderOptions(1f).let { (pair, measurer) -> ExportOptions.PDFExport(1f, measurer, single, pair.second) }

    /**
     * The word boundary keeps "/Pages" from being counted. ISO-8859-1 maps every byte to a
     * character, so reading the file cannot fail on its contents.
     */
    private fun pages(uri: Uri) = Regex("/Type\\s*/Page\\b").findAll(File(uri.path!!).readText(Charsets.ISO_8859_1)).count()

    @Test
    fun mapsExportedAsMindNodeFilesImportBackWithTheirImages() {
        val image = File(context.cacheDir, "picture.png")
        // A blank 12 by 8 PNG; the imported copy must match its bytes exactly.
        image.outputStream().use { Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val drawing = SketchableSerializer.serialize(listOf(ImageLayer.Saved(image.path, "Picture", 12, 8, 1, 2)))
        val maps = listOf(testMap("Plain"), testMap("Drawn", paintContent = drawing))

        val files = (MindNodeExporter.exportToDirectory(context, maps, directory, ExportOptions.MindNode) as ExportResult.Success).uriList
        // Each map gets its own file, in list order, named as listed here.
        assertEquals(listOf("Plain-Plain.mindnode", "Drawn-Drawn.mindnode"), files.map { it.lastPathSegment })

        val imported = files.map { (MindNodeImporter.convertUri(context, it) as ImportResult.Success).mindMap }
        // uuid and paintContent are cleared on both sides before comparing. The import assigns a
        // new uuid and rewrites the image path, as the next lines check; every other field must
        // survive unchanged.
        assertEquals(maps.map { it.copy(uuid = "", paintContent = "") }, imported.map { it.copy(uuid = "", paintContent = "") })
        assertNotEquals(maps[1].uuid, imported[1].uuid)
        val layer = SketchableSerializer.deserialize(imported[1].paintContent).single() as ImageLayer.Saved
        // The image is copied into filesDir with identical bytes, and the layer keeps every other
        // value it was saved with.
        assertEquals(context.filesDir, File(layer.path).parentFile)
        assertArrayEquals(image.readBytes(), File(layer.path).readBytes())
        assertEquals(ImageLayer.Saved(layer.path, "Picture", 12, 8, 1, 2), layer)
    }

    @Test
    fun aFileThatIsNoMindNodeImportsNothing() {
        val text = File(folder, "notes.txt").apply { writeText("not a map") }
        // A plain text file gives InvalidFile rather than an exception or a Success.
        assertEquals(ImportResult.InvalidFile, MindNodeImporter.convertUri(context, Uri.fromFile(text)))
    }

    @Test
    fun pngExportDecodesAtTheMapsSizeTimesTheScale() {
        // With infinite bounds nothing limits the layout, so the size returned is the map's own
        // laid-out size at scale 1.
        val size = MindNodeExporter.prepareForExportWithSize(testMap("Picture"), png(1f), Size(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY))
        val (once, twice) = listOf(1f, 2f).map { scale ->
            BitmapFactory.decodeFile(export(png(scale), "Picture").single().path)
        }
        // At scale 1 the decoded bitmap equals the prepared size truncated to whole pixels. At
        // scale 2 each side is exactly double.
        assertEquals(listOf(size.width.toInt(), size.height.toInt()), listOf(once.width, once.height))
        assertEquals(listOf(once.width * 2, once.height * 2), listOf(twice.width, twice.height))
        // Both sides exceed 600, so the equality checks compare sizes the map's content actually
        // produces.
        assertTrue(size.width > 600 && size.height > 600)
        // the same options with text measured at four times the density give a larger map
        val options = png(1f)
        // Only the measurer differs from options: text is measured at density 4 instead of the
        // context's.
        val denser = ExportOptions.PNGExport(1f, TextMeasurer(createFontFamilyResolver(context), Density(4f), LayoutDirection.Ltr), options.mapperRenderOptions)
        val infinite = Size(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
        val normal = MindNodeExporter.prepareForExportWithSize(testMap("Picture"), options, infinite)
        // Larger measured text makes the laid-out map wider.
        assertTrue(MindNodeExporter.prepareForExportWithSize(testMap("Picture"), denser, infinite).width > normal.width)
    }

    @Test
    fun pdfExportWritesAFilePerMapOrOneFileWithAPagePerMap() {
        val separate = export(pdf(single = false), "One", "Two")
        // With single false, each map gets its own file holding one page.
        assertEquals(listOf(1, 1), separate.map(::pages))
        val single = export(pdf(single = true), "One", "Two")
        // With single true, both maps share one file with a page each.
        assertEquals(listOf(2), single.map(::pages))
    }
}
