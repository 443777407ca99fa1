/*
 * Finds a MIME type or file extension for a File or Uri by combining an extension lookup in
 * MimeTypeMap with content sniffing through URLConnection. File.getMimeType tries the path
 * extension first and sniffs only if that fails, while Uri.getMimeType sniffs first and then asks
 * the ContentResolver or the file path. Generic or unknown results become null internally, and the
 * public functions fall back to "application/octet-stream" or an empty extension.
 */
package com.galravo.mindnode.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection

@Throws(IOException::class)
fun File.getMimeType(): String {
    val inputStream = FileInputStream(this)
    val mimeType = getMimeTypeFromUrl(this.absolutePath)
        ?: getMimeTypeFromStream(inputStream)
    inputStream.close()
    return mimeType ?: "application/octet-stream"
}

@Throws(IOException::class)
fun Uri.getExtension(context: Context): String {
    val inputStream = context.contentResolver.openInputStream(this)

    var extension: String? = null

    if (scheme == ContentResolver.SCHEME_FILE) {
        try {
            // A file without an extension gives an empty string rather than null, so the
            // MIME-based lookup below is skipped and the result is "".
            extension = this.toFile().extension
        } catch (ex: Exception) {
        }
    }

    if (extension == null) {
        extension = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(getMimeType(context))
    }

    inputStream?.close()

    return extension ?: ""
}

fun Uri.getMimeType(context: Context): String {
    val inputStream = context.contentResolver.openInputStream(this)

    var mimeType = inputStream?.use { getMimeTypeFromStream(it) }

    if (mimeType == null) {
        if (scheme == ContentResolver.SCHEME_CONTENT) {
            mimeType = context.contentResolver.getType(this)
        } else {
            val file = this.toFile()
            mimeType = getMimeTypeFromUrl(file.absolutePath)
        }
    }

    return mimeType ?: "application/octet-stream"
}

private fun getMimeTypeFromStream(inputStream: InputStream): String? {
    // Sniffing needs mark and reset, which file streams lack, so the stream is buffered.
    return URLConnection.guessContentTypeFromStream(inputStream.buffered())
}

private fun getMimeTypeFromUrl(url: String): String? {
    val extension = MimeTypeMap.getFileExtensionFromUrl(url)
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    // A generic octet-stream answer counts as no match, so File.getMimeType goes on to sniff the
    // bytes.
    if (mimeType.isNullOrEmpty() || mimeType == "application/octet-stream") {
        return null
    }
    return mimeType
}
