package com.galravo.mindnode.ui.components.commons

import com.galravo.mindnode.data.Tag

/**
 * Stands in when a caller has no interest in tag selection changes.
 */
internal object NoOpTagSelectionListener : (Tag, Boolean, Collection<Tag>) -> Unit {
    override fun invoke(p1: Tag, p2: Boolean, p3: Collection<Tag>) = Unit
}
