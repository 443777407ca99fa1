package com.galravo.mindnode.controller.importexport

import com.galravo.mindnode.data.MindMap
import kotlinx.serialization.Serializable

/**
 * The content of a .mindnode file: the map, and the bytes of its drawing's images by file name.
 */
@Serializable
class SerializedMindMap(val map: MindMap, val images: Map<String, ByteArray>)
