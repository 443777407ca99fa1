/*
 * Renames one tag by writing the new title to the database in a coroutine, then replacing the
 * tag's entry in the shared map.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.Tag
import com.galravo.mindnode.data.updateTagTitle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TagTitleUpdater(
    private val scope: CoroutineScope,
    private val database: AppDatabase,
    private val tag: Tag,
    private val tagsList: SnapshotStateMap<String, Tag>,
) : (String) -> Unit {

    override fun invoke(title: String) {
        scope.launch {
            database.updateTagTitle(tag.uuid, title)
            // The new entry is a copy of the tag given at construction with only the title
            // changed. It is written only after updateTagTitle returns.
            tagsList[tag.uuid] = tag.copy(title = title)
        }
    }
}
