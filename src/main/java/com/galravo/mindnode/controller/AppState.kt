package com.galravo.mindnode.controller

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State shared by the app's screens: the theme in use and the interstitial ads.
 */
@Singleton
class AppState @Inject constructor(
    @ApplicationContext private val context: Context,
    settings: AppSettings,
    private val removeAdsProduct: RemoveAdsProduct
) {

    /**
     * Compose state seeded from the saved setting, so screens reading it recompose when it
     * changes.
     */
    var themeType by mutableStateOf(settings.themeType)

    /**
     * Whether this run is the app's first one; the next runs are not.
     */
    val isFirstTime = settings.isFirstTime.also { settings.isFirstTime = false }

    /**
     * Loads an interstitial ad, unless the ads were removed by a purchase.
     */
    fun loadAd(onAdReady: (InterstitialAd) -> Unit, onAdLoadFailed: () -> Unit) {
        // Returning here means neither callback runs once the ads have been removed.
        if (removeAdsProduct.isPurchased) return
        // Each call starts a new load, and exactly one of the two callbacks is invoked for it.
        InterstitialAd.load(context, AD_UNIT_ID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) = onAdReady(ad)
            override fun onAdFailedToLoad(error: LoadAdError) = onAdLoadFailed()
        })
    }

    private companion object {
        const val AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    }
}
