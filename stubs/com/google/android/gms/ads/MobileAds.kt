// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
// here), with only the members the app calls; its interstitial answers with a plain stand-in ad.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete(status: Any)
    }

    @JvmStatic
    fun initialize(context: Context) {}

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Answers at once with Unit, whereas the SDK answers later with an InitializationStatus.
        listener.onInitializationComplete(Unit)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)
