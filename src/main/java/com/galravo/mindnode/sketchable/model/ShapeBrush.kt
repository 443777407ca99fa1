/*
 * Marker subtype of Brush; declares no members of its own.
 */
package com.galravo.mindnode.sketchable.model

interface ShapeBrush : Brush {

}
