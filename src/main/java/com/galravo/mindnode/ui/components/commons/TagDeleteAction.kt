/*
 * Deletes one tag through the database in a coroutine on the given scope, then removes it from the
 * shared tag map.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.Tag
import com.galravo.mindnode.data.deleteTag

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TagDeleteAction(
    private val scope: CoroutineScope,
    private val database: AppDatabase,
    private val tag: Tag,
    private val tagsList: SnapshotStateMap<String, Tag>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            database.deleteTag(tag)
            // This runs only after deleteTag returns, so if the delete throws, the tag stays in
            // the map.
            tagsList.remove(tag.uuid)
        }
    }
}
