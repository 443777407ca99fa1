/*
 * A selection callback that ignores every call, for use where no selection events are needed.
 */
package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.data.Tag

internal object NoOpTagSelectionListener : (Tag, Boolean, Collection<Tag>) -> Unit {
    override fun invoke(tag: Tag, selected: Boolean, selectedTags: Collection<Tag>) = Unit
}
