/*
 * Defines a private save callback that ignores its success flag.
 */
package com.galravo.mindnode.activities

private val EditorSaveCallback: (Boolean) -> Unit = {}
