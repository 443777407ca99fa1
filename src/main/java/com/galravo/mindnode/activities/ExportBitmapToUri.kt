/*
 * Binds an editor activity to a target Uri, so that any produced Bitmap goes to
 * exportMindMapAsBitmap for that Uri.
 */
package com.galravo.mindnode.activities

import android.graphics.Bitmap
import android.net.Uri

internal class ExportBitmapToUri(
    private val activity: EditorActivity,
    private val uri: Uri,
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        activity.exportMindMapAsBitmap(uri, bitmap)
    }
}
