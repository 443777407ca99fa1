/*
 * Compose UI for a tag-picking dialog in which the user checks tags, creates new ones, and renames
 * or deletes existing ones in place. TagSelectionDialog keeps the checked tags in a snapshot map
 * keyed by uuid and renders one TagSelectionItem per entry of tagsList. It returns the checked
 * tags through onDismissRequest when the dialog closes. A single editingTag state decides which
 * row shows the inline editor. Creating, renaming and deleting are handed to CreateTagAction,
 * TagTitleUpdater and TagDeleteAction, each given the coroutine scope, the database from
 * LocalDatabase and tagsList.
 */
package com.galravo.mindnode.ui.components.commons

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.mindnode.R
import com.galravo.mindnode.data.Tag
import com.galravo.mindnode.sketchable.utils.DialogBox

internal val TagsDialogTitle: @Composable () -> Unit = {
  DialogTitle(stringResource(R.string.tags))
}

/**
 * Typed with LazyItemScope as receiver so it can be passed where LazyColumn item content is
 * expected.
 */
internal val TagListDivider: @Composable LazyItemScope.() -> Unit = {
  Divider()
}

internal val CloseButtonText: @Composable () -> Unit = {
  Text(text = stringResource(R.string.close))
}

internal val DeleteButtonText: @Composable () -> Unit = {
  Text(text = stringResource(R.string.delete))
}

internal val UpdateButtonText: @Composable () -> Unit = {
  Text(text = stringResource(R.string.update))
}

internal val TagDeleteIcon: @Composable () -> Unit = {
  Icon(
    Icons.Default.Delete,
    contentDescription = stringResource(R.string.update_tag),
    tint = MaterialTheme.colorScheme.onBackground
  )
}

@Composable
internal fun DialogTitle(text: String) {
  Text(text = text, style = MaterialTheme.typography.titleLarge)
}

@Composable
internal fun TagSelectionItem(
    tag: Tag,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onDeselect: () -> Unit,
    isEditing: Boolean,
    onEditChange: (Boolean) -> Unit,
    onUpdate: (title: String) -> Unit,
    onDelete: () -> Unit
) {

    // Tapping anywhere on the row toggles the tag. The lambda is remembered with isSelected as a
    // key, so it is rebuilt when the selection flips; otherwise it would keep acting on the old
    // state.
    Row(modifier = Modifier.clickable(onClick = remember(isSelected, onDeselect, onSelect) {
        {
            if (isSelected) {
                onDeselect()
            } else {
                onSelect()
            }
        }
    }), verticalAlignment = Alignment.CenterVertically) {
        // The checkbox passes the new checked value, so true goes to onSelect and false to
        // onDeselect without reading isSelected, which is why isSelected is not a key here.
        Checkbox(
            checked = isSelected,
            onCheckedChange = remember(onSelect, onDeselect) { { selected -> if (selected) onSelect() else onDeselect() } },
            colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colorScheme.primary)
        )
        // Outside edit mode the row shows the title and an edit button; in edit mode it shows a
        // text field, a confirm button and a delete button.
        if (!isEditing) {
            Text(
                modifier = Modifier.weight(1f),
                text = tag.title,
                color = MaterialTheme.colorScheme.onBackground
            )
            IconButton(
                onClick = remember(onEditChange) { { onEditChange(true) } },
                content = { Icon(imageVector = Icons.Default.Edit, contentDescription = "Tag Option") }
            )
        } else {

            // The draft is created from tag.title when the editing branch enters composition and
            // is dropped when it leaves, so reopening the editor starts from the current title.
            // With no key, a title change that arrives while editing does not reset the draft.
            val tagText = remember {
                mutableStateOf(
                    tag.title
                )
            }

            OutlinedTextField(
                modifier = Modifier.weight(1f),
                value = tagText.value,
                onValueChange = remember(tagText) { { tagText.value = it } },
                label = { Text(text = "Tag Name") },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onBackground,
                    unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                    focusedBorderColor = Transparent,
                    unfocusedBorderColor = Transparent
                ),
            )

            IconButton(
                onClick = remember(onEditChange, onUpdate, tagText) {
                    {
                        // Edit mode is closed first, then the draft held in tagText is passed to
                        // onUpdate. That draft is the text currently in the field.
                        onEditChange(false)
                        onUpdate(tagText.value)
                    }
                },
                content = { Icon(imageVector = Icons.Default.Check, contentDescription = "Tag Option") }
            )

            // Deleting is only offered while the row is in edit mode.
            IconButton(
                onClick = onDelete,
                content = { Icon(imageVector = Icons.Default.Delete, contentDescription = "Tag Option") }
            )
        }
    }
}

/**
 * Displays the tags from state passed to it, selects from a default list of tags and allows creating new tags
 */
@Composable
fun TagSelectionDialog(
    onDismissRequest: (selectedTags: List<Tag>) -> Unit,
    tagsList: SnapshotStateMap<String, Tag>,
    defaultTags: List<Tag> = listOf(),
    onTagSelectDeselect: (tag: Tag, selected: Boolean, list: Collection<Tag>) -> Unit = { _, _, _ -> }
) {

    // This scope is tied to the dialog's composition, so coroutines started by the tag actions are
    // cancelled if the dialog leaves composition.
    val coroutineScope = rememberCoroutineScope()

    val database = LocalDatabase.current

    // the tag currently being edited, null if none
    val editingTag = remember { mutableStateOf<Tag?>(null) }

    // The selection is seeded from defaultTags by uuid. For example, A(u1) and B(u2) give {u1: A,
    // u2: B}, and with duplicate uuids the last tag wins. Because the remember has no key, later
    // changes to defaultTags are ignored.
    val selectedTags = remember { mutableStateMapOf(*defaultTags.associateBy { it.uuid }.toList().toTypedArray()) }

    // The new-tag text uses rememberSaveable, so it survives configuration changes, while the
    // selection and editing state use plain remember.
    val creatorText = rememberSaveable { mutableStateOf("") }

    // The selected values are copied into a list at the moment of dismissal, so the caller gets a
    // snapshot rather than the live map.
    val dismiss = remember(onDismissRequest, selectedTags) {
        {
            onDismissRequest(selectedTags.values.toList())
        }
    }

    DialogBox(
        modifier = Modifier.padding(16.dp),
        onDismissRequest = dismiss
    ) {

        Column {
            Row {
                OutlinedTextField(
                    modifier = Modifier.weight(1f),
                    value = creatorText.value,
                    onValueChange = { creatorText.value = it },
                    placeholder = { Text(text = "Tag Name") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.onBackground,
                        unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                        focusedBorderColor = Transparent,
                        unfocusedBorderColor = Transparent
                    )
                )

                // The add button is enabled whenever the text is not exactly empty, so a single
                // space is enough to enable it.
                IconButton(
                    onClick = CreateTagAction(coroutineScope, creatorText, database, tagsList),
                    enabled = creatorText.value != "",
                    content = {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "cancel",
                            tint = animateColorAsState(
                                targetValue = if (creatorText.value != "") {
                                    Color.White
                                } else {
                                    Color.Gray
                                }
                            ).value
                        )
                    }
                )
            }
            LazyColumn {
                // The values are copied into a list on each recomposition, and rows follow the
                // map's iteration order.
                items(items = tagsList.values.toList()) {
                    TagSelectionItem(
                        tag = it,
                        isSelected = selectedTags.containsKey(it.uuid),
                        onSelect = remember(onTagSelectDeselect, selectedTags, it) {
                            {
                                // The map is updated before the callback runs, so the values view
                                // passed to it already includes the new tag.
                                selectedTags[it.uuid] = it
                                onTagSelectDeselect(it, true, selectedTags.values)
                            }
                        },
                        onDeselect = remember(onTagSelectDeselect, selectedTags, it) {
                            {
                                // Removing an absent uuid leaves the map unchanged, but the
                                // callback is still invoked with selected set to false.
                                selectedTags.remove(it.uuid)
                                onTagSelectDeselect(it, false, selectedTags.values)
                            }
                        },
                        isEditing = it == editingTag.value,
                        onEditChange = remember(it) { { isEdit -> editingTag.value = if (isEdit) it else null } },
                        onUpdate = remember(it) { TagTitleUpdater(coroutineScope, database, it, tagsList) },
                        onDelete = remember(it) { TagDeleteAction(coroutineScope, database, it, tagsList) }
                    )
                }
            }
        }
    }
}
