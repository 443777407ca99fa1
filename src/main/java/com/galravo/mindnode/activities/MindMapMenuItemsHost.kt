/*
 * Exposes the activity's MindMapMenuItems as a plain composable lambda with no receiver scope.
 */
package com.galravo.mindnode.activities

import androidx.compose.runtime.Composable

private class MindMapMenuItemsHost(private val activity: EditorActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.MindMapMenuItems()
    }
}
