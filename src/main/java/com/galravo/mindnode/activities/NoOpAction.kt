/*
 * A shared action that does nothing when invoked, for callbacks that must be supplied.
 */
package com.galravo.mindnode.activities

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
