/*
 * Click action that opens the drawer by launching OpenDrawerSuspend in the given coroutine scope,
 * because opening the drawer is a suspend call.
 */
package com.galravo.mindnode.ui.components.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenDrawer(private val scope: CoroutineScope, private val state: MainViewModel) : () -> Unit {
    override fun invoke() {
        scope.launch(block = OpenDrawerSuspend(state))
    }
}
