package com.galravo.mindnode.activities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Passes the save outcome to onSaved on the main thread once saving completes.
 */
suspend fun saveMindMapAndNotify(
    activity: EditorActivity,
    onSaved: (success: Boolean) -> Unit
){
    val saved = activity.model.saveMindMap()
    withContext(Dispatchers.Main) {
        onSaved.invoke(saved)
    }
}
