/*
 * Selects which panel ToolsPanel draws; Hidden draws none.
 */
package com.galravo.mindnode.sketchable.components.tools

enum class ToolsPanelState {
    Hidden, BrushPanel, ColorsPanel,
}
