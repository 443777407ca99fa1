/*
 * Lets the composable's host view accept images dragged in from elsewhere and passes each dropped
 * image's Uri to a callback. The effect installs a drag listener on the current view and removes
 * it on dispose. On a drop, the listener reads the first clip item and asks for drag-and-drop
 * permissions on API 24 and above. It then checks the MIME type prefix and releases the
 * permissions once it has handled the drop.
 */
package com.galravo.mindnode.ui.components.editor

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.view.DragEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.app.ActivityCompat
import androidx.core.view.DragAndDropPermissionsCompat
import com.galravo.mindnode.utils.getMimeType

@Composable
fun ReceiveDragAndDropForImages(
    activity: Activity,
    onDroppedImage: (Uri) -> Unit
) {
    val view = LocalView.current
    // Keyed on the view, so a new host view gets its own listener while onDispose detaches the one
    // on the old view.
    DisposableEffect(view) {
        // The started event is accepted, else the view gets no drop; other actions return false.
        view.setOnDragListener { _, dragEvent ->
            when (dragEvent.action) {
                DragEvent.ACTION_DRAG_STARTED -> true
                DragEvent.ACTION_DROP -> {
                    // Only the first clip item is read; if it has no uri, the drop returns false.
                    val item = dragEvent.clipData.getItemAt(0)
                    val uri = item.uri
                    uri?.let {
                        var dragAndDropPermissions: DragAndDropPermissionsCompat? =
                            null
                        if (Build.VERSION.SDK_INT >= 24) {
                            dragAndDropPermissions =
                                ActivityCompat.requestDragAndDropPermissions(
                                    activity, dragEvent
                                )
                        }
                        if (uri.getMimeType(activity).startsWith("image")) {
                            // Permissions are released right after the callback returns, so the
                            // callback has to read the uri before then.
                            onDroppedImage(it)
                            if (Build.VERSION.SDK_INT >= 24) {
                                dragAndDropPermissions?.release()
                            }
                            true
                        } else {
                            dragAndDropPermissions?.release()
                            false
                        }
                    } ?: false
                }

                else -> false
            }
        }
        onDispose {
            view.setOnDragListener(null)
        }
    }
}
