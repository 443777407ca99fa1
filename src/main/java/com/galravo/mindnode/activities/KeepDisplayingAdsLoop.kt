/*
 * Each invocation suspends for 90 seconds, then switches to Dispatchers.Main to call the
 * activity's keepDisplayingAds. Cancelling the coroutine during the delay skips that call.
 */
package com.galravo.mindnode.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

internal class KeepDisplayingAdsLoop(private val activity: EditorActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(90.seconds)
        withContext(Dispatchers.Main) {
            activity.keepDisplayingAds()
        }
    }
}
