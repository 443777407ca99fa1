/*
 * Turns a per-item key function into an index-based one via items[index]; an index out of range
 * throws.
 */
package com.galravo.mindnode.sketchable.components.tools

private fun LayersPanelItemKeyAt(
    key: (Any?) -> Any?,
    items: List<Any?>,
): (index: Int) -> Any? = { index ->
    key(items[index])
}
