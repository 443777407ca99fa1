// Stand-in for the Google Mobile Ads SDK's interstitial (play-services-ads, not served here): a
// load is answered at once with a plain stand-in ad, and showing it puts up a short toast with the
// word "Ad" on the activity. It fails, tracks and counts nothing.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAd {

    abstract fun show(activity: Activity)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Succeeds at once, ignoring arguments; the real SDK loads asynchronously.
            callback.onAdLoaded(object : InterstitialAd() {
                override fun show(activity: Activity) {
                    Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
