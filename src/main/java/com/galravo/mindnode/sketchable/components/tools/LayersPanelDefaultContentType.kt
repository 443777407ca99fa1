/*
 * A content-type function that maps every item to null, so all items share one type.
 */
package com.galravo.mindnode.sketchable.components.tools

@Suppress("unused")
private val LayersPanelDefaultContentType = { _: Any? -> null }
