/*
 * Renders a central layout node through MapTextNode, forwarding the modifier and node and leaving
 * its remaining two arguments null.
 */
package com.galravo.mindnode.mapper.layout.mapper.nodes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galravo.mindnode.mapper.layout.nodes.LayoutCentralNode

@Composable
fun MapCentralNode(
    modifier: Modifier = Modifier,
    node: LayoutCentralNode,
) {
    MapTextNode(
        modifier,
        node,
        null,
        null,
    )
}
