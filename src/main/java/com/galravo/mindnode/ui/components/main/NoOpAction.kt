/*
 * Singleton no-argument callback whose invoke does nothing.
 */
package com.galravo.mindnode.ui.components.main

object NoOpAction : () -> Unit {
    override fun invoke() {
        /* no-op */
    }
}
