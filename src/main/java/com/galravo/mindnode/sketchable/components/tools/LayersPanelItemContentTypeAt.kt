/*
 * Turns a per-item contentType function into an index-based one via items[index]; an index out of
 * range throws.
 */
package com.galravo.mindnode.sketchable.components.tools

private fun LayersPanelItemContentTypeAt(
    contentType: (Any?) -> Any?,
    items: List<Any?>,
): (index: Int) -> Any? = { index ->
    contentType(items[index])
}
