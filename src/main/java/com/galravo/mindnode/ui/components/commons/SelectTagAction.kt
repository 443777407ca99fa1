/*
 * Adds one tag to the selection map under its uuid and reports it through the callback with true.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.galravo.mindnode.data.Tag

internal class SelectTagAction(
    private val selectedTags: SnapshotStateMap<String, Tag>,
    private val tag: Tag,
    private val onTagSelectDeselect: (Tag, Boolean, Collection<Tag>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Selecting a tag that is already selected only replaces its entry, so the map holds no
        // duplicates.
        selectedTags[tag.uuid] = tag
        onTagSelectDeselect(tag, true, selectedTags.values)
    }
}
