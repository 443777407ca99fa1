/*
 * When invoked, builds a tag from the creator field's text, inserts it through the database in a
 * coroutine on the given scope, and then adds it to the shared tag map under its uuid. The field
 * is reset straight after the launch and does not wait for the insert.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.Tag
import com.galravo.mindnode.data.insertTag

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreateTagAction(
    private val scope: CoroutineScope,
    private val creatorText: MutableState<String>,
    private val database: AppDatabase,
    private val tagsList: SnapshotStateMap<String, Tag>,
) : () -> Unit {

    override fun invoke() {
        // Capture the text before it is cleared below
        val title = readCreatorText(creatorText)
        scope.launch {
            val newTag = Tag(
                title= title,
                createdDate = System.currentTimeMillis(),
                editedDate = System.currentTimeMillis()
            )
            database.insertTag(newTag)
            // This runs only after insertTag returns, so if the insert throws, the map is left
            // unchanged.
            tagsList[newTag.uuid] = newTag
        }
        setCreatorText(creatorText, "")
    }
}
