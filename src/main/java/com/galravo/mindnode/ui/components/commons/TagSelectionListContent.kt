/*
 * Fills a lazy list with one row per tag, filtered by the creator text, and wires each row to
 * actions for selecting, editing, renaming and deleting. An instance is itself a function of
 * LazyListScope, so invoking it adds the tag items. It also adds a hint item when a non-empty
 * search matches nothing. Selection is kept in selectedTags, keyed by uuid. Edit mode is kept in
 * the shared editingTag holder. Renames and deletions go through scope, database and tagsList.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.Tag
import kotlinx.coroutines.CoroutineScope

private class TagSelectionListContent(
    private val tagsList: SnapshotStateMap<String, Tag>,
    private val creatorText: MutableState<String>,
    private val selectedTags: SnapshotStateMap<String, Tag>,
    private val onTagSelectDeselect: (tag: Tag, selected: Boolean, selectedTags: Collection<Tag>) -> Unit,
    private val dirty: Int,
    private val editingTag: MutableState<Tag?>,
    private val scope: CoroutineScope,
    private val database : AppDatabase
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {

        // Without search text all tags are listed, most recently edited first
        val listingCollection =
            if (creatorText.value.trim().isEmpty()) tagsList.values.sortedByDescending { it.editedDate }
            else tagsList.values.filter {
                // A non-empty search keeps, in map order, tags whose title contains the trimmed
                // text, ignoring case; for example "  ap " matches "Apple".
                creatorText.value.trim().isEmpty() || it.title.contains(
                    creatorText.value.trim(),
                    ignoreCase = true
                )
            }

        if (creatorText.value.trim().isNotEmpty() && listingCollection.isEmpty()) {
            lazyColumn.item {
                Text("Pressing Enter and Tapping the add button (together) will create tag")
            }
        }

        listingCollection.forEach { tag ->
            lazyColumn.item {
                // Only one tag can be in edit mode at a time: the one held in editingTag, compared
                // by equality.
                val isSelectedTag = editingTag.value == tag

                val isTagSelected = selectedTags.containsKey(tag.uuid)

                // Remembered per item so the same action objects survive recomposition until the
                // map, the tag or the callback changes.
                val selectTag = remember(selectedTags, tag, onTagSelectDeselect) {
                    SelectTagAction(selectedTags, tag, onTagSelectDeselect)
                }

                val deselectTag = remember(selectedTags, tag, onTagSelectDeselect) {
                    DeselectTagAction(selectedTags, tag, onTagSelectDeselect)
                }

                val updateSelectedTag = remember(editingTag, tag) { EditingTagToggleListener(tag, editingTag) }

                // The rename and delete actions are built anew on every recomposition of the item,
                // unlike the remembered actions above.
                val saveSelectedTag = TagTitleUpdater(scope,database,tag,tagsList)

                val deleteSelectedTag = TagDeleteAction(scope,database,tag,tagsList)

                TagSelectionItem(
                    tag = tag,
                    isSelected = isTagSelected,
                    onSelect = selectTag,
                    onDeselect = deselectTag,
                    isEditing = isSelectedTag,
                    onEditChange = updateSelectedTag,
                    onUpdate = saveSelectedTag,
                    onDelete = deleteSelectedTag
                )
            }
        }
    }

}
