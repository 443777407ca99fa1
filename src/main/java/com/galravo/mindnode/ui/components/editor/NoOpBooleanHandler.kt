/*
 * Singleton boolean callback that ignores its argument and does nothing.
 */
package com.galravo.mindnode.ui.components.editor

internal object NoOpBooleanHandler : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) = Unit
}
