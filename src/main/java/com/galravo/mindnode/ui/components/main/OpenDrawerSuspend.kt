/*
 * Suspend block that OpenDrawer passes to launch; it suspends on the open call of the view model's
 * drawer state.
 */
package com.galravo.mindnode.ui.components.main

import kotlinx.coroutines.CoroutineScope

class OpenDrawerSuspend(private val state: MainViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.drawerState.open()
    }
}
