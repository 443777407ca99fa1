/*
 * Lets the activity's MindMapMenuItems be passed where a composable taking a ColumnScope is
 * expected, such as a column's content.
 */
package com.galravo.mindnode.activities

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

private class ColumnMindMapMenuItems(private val activity: EditorActivity) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) = with(scope) {
        activity.MindMapMenuItems()
    }
}
