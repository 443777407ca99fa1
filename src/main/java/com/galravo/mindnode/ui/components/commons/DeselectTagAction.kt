/*
 * Removes one tag from the selection map and reports it through the callback with false.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.galravo.mindnode.data.Tag

internal class DeselectTagAction(
    private val selectedTags: SnapshotStateMap<String, Tag>,
    private val tag: Tag,
    private val onTagSelectDeselect: (Tag, Boolean, Collection<Tag>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        selectedTags.remove(tag.uuid)
        // This is called after the removal, so the values passed no longer hold this tag.
        onTagSelectDeselect(tag, false, selectedTags.values)
    }
}
