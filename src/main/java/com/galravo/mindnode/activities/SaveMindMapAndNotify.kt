package com.galravo.mindnode.activities

/**
 * Passes the save outcome to onSaved once saving completes.
 */
suspend fun saveMindMapAndNotify(
    activity: EditorActivity,
    onSaved: (success: Boolean) -> Unit
){
    onSaved.invoke(
        activity.model.saveMindMap()
    )
}
