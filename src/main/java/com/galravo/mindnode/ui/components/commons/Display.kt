package com.galravo.mindnode.ui.components.commons

/**
 * Which trees of the map the outline dialog lists.
 */
enum class Display {
    LeftTree,
    RightTree,
    Both
}
