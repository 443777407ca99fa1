package com.galravo.mindnode.ui.components.commons

/**
 * Private to this file and not referenced by any code here.
 */
private enum class Display {
    LeftTree,
    RightTree,
    Both
}
