/*
 * selects which of two modes pointer input uses: Draw or Zoom.
 */
package com.galravo.mindnode.sketchable.model

enum class PointerMode {
    Draw,
    Zoom
}
