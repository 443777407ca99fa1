/*
 * Builds the fixtures the tests share. testMap gives a MindMap whose content is the serialized
 * form of a central node with one left and one right text node, each named after the title.
 * testDatabase opens AppDatabase with the application context and a fresh AppSettings.
 * saveTestMaps inserts the given maps into that database and returns it.
 */
package com.galravo.mindnode

import androidx.test.core.app.ApplicationProvider
import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.MindMap
import com.galravo.mindnode.data.insertMindMap
import com.galravo.mindnode.mapper.core.model.MapState
import com.galravo.mindnode.mapper.universal.UniversalCentralNode
import com.galravo.mindnode.mapper.universal.UniversalMapperSerializer
import com.galravo.mindnode.mapper.universal.UniversalTextNode

/** The app's database file, opened beside the app's own connection. */
fun testDatabase() = ApplicationProvider.getApplicationContext<MindNodeApp>().let { AppDatabase(it, AppSettings(it)) }

/** A map as the editor saves it: a central node with one child on each side. */
fun testMap(title: String, uuid: String = "uuid-$title", paintContent: String = "[]", editedDate: Long = 1) = MindMap(
    uuid = uuid, cloudId = null, version = 1, title = title,
    content = object : UniversalMapperSerializer {}.serialize(
        MapState(
            UniversalCentralNode(
                text = "$title centre",
                left = androidx.compose.runtime.mutableStateListOf(UniversalTextNode(text = "$title left")),
                right = androidx.compose.runtime.mutableStateListOf(UniversalTextNode(text = "$title right"))
            )
        )
    ),
    paintContent = paintContent, pinned = false, color = 0, stateUUID = null, tagUIDs = listOf(),
    createdDate = 1, editedDate = editedDate, deleted = false
)

/**
 * Each map goes through insertMindMap in argument order. Because apply returns the database, a
 * caller can query the rows it just saved without opening another one.
 */
fun saveTestMaps(vararg maps: MindMap) = testDatabase().apply { maps.forEach { insertMindMap(it) } }
