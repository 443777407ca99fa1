package com.galravo.mindnode.sketchable.components.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.galravo.mindnode.R

/**
 * Turning off the platform default width lets the dialog size from its own content and modifier,
 * so the 24dp padding on the dialog sets its gap from the screen edges.
 */
@OptIn(ExperimentalComposeUiApi::class)
private val dialogProperties = DialogProperties(
    usePlatformDefaultWidth = false
)
/**
 * A composable function that displays a message dialog.
 *
 * @param onDismissRequest The callback invoked when the dialog is dismissed.
 * @param title The title of the dialog.
 * @param content The composable function defining the message content of the dialog.
 * @param confirmText Optional text for the confirm button. If null, the confirm button is not displayed.
 * @param cancelText Optional text for the cancel button. If null, the cancel button is not displayed.
 * @param onCancel The callback invoked when the cancel button is clicked.
 * @param onConfirm The callback invoked when the confirm button is clicked.
 */
@Composable
fun MessageDialog(
    onDismissRequest: () -> Unit,
    title: String,
    content: @Composable () -> Unit,
    onConfirm: () -> Unit,
    confirmText: String? = stringResource(id = R.string.confirm),
    cancelText: String? = stringResource(id = R.string.cancel),
    onCancel: () -> Unit = onDismissRequest
) {
    // Both button labels default to localized string resources, so callers pass null explicitly to
    // hide a button.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            if (confirmText != null) {
                // AlertDialog always needs a confirmButton slot, so a null confirmText leaves that
                // slot empty while dismissButton is passed as null outright.
                TextButton(onClick = onConfirm) {
                    Text(confirmText)
                }
            }
        },
        modifier = Modifier.padding(24.dp),
        dismissButton = if (cancelText != null) {
            {
                // When onCancel is not passed it defaults to onDismissRequest, so cancelling and
                // dismissing outside the dialog run the same callback.
                TextButton(onClick = onCancel) {
                    Text(cancelText)
                }
            }
        } else null,
        title = { Text(title) },
        icon = null,
        text = { content() },
        properties = dialogProperties
    )
}
