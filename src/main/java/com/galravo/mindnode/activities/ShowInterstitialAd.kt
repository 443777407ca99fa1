/*
 * Presents a given Google Mobile Ads InterstitialAd when invoked. The editor activity is passed to
 * show as the host activity.
 */
package com.galravo.mindnode.activities

import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineScope

internal class ShowInterstitialAd(
    private val ad: InterstitialAd,
    private val activity: EditorActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ad.show(activity)
    }
}
