/*
 * Checks under Robolectric that AppSettings values written by one instance are read by a fresh one
 * on the same context. It also checks that AppState reports a first run only when it is built the
 * first time. The last test shows that once RemoveAdsProduct receives a purchase update for
 * remove_ads, AppState.loadAd no longer reaches onAdReady. Each test builds its own instances over
 * the shared application context.
 */
package com.galravo.mindnode.controller

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun themeAndLastRatingAreKeptAcrossInstances() {
        // Nothing has been written yet, so this is the default, System. Checking it first shows
        // that the Dark read later comes from the write and not from the default.
        assertEquals(AppSettings.ThemeType.System, AppSettings(context).themeType)
        AppSettings(context).apply {
            themeType = AppSettings.ThemeType.Dark
            lastTimeRatedApp = 1234L
        }
        // A new instance reads back what the previous instance wrote, so the values live outside
        // the object's fields.
        val settings = AppSettings(context)
        assertEquals(AppSettings.ThemeType.Dark, settings.themeType)
        assertEquals(1234L, settings.lastTimeRatedApp)
    }

    @Test
    fun onlyTheFirstRunIsTheFirstTime() {
        val settings = AppSettings(context)
        val removeAdsProduct = RemoveAdsProduct(context)
        // The first AppState records the first run. The second, built from the same settings and
        // product, finds that record and reports false.
        assertTrue(AppState(context, settings, removeAdsProduct).isFirstTime)
        assertFalse(AppState(context, settings, removeAdsProduct).isFirstTime)
        // no Play store answers here, so the ads stay
        assertFalse(removeAdsProduct.isPurchased)
    }

    @Test
    fun noAdLoadsOnceTheRemoveAdsPurchaseIsHeld() {
        val removeAdsProduct = RemoveAdsProduct(context)
        val appState = AppState(context, AppSettings(context), removeAdsProduct)
        var loaded = 0
        // Before any purchase the load reaches onAdReady, so loaded becomes 1.
        appState.loadAd(onAdReady = { loaded++ }, onAdLoadFailed = {})
        val purchase = Purchase("""{"productId":"remove_ads","purchaseState":0,"purchaseToken":"token","acknowledged":true}""", "")
        // An OK response carrying the remove_ads purchase is delivered straight to the product's
        // listener.
        removeAdsProduct.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(purchase))
        appState.loadAd(onAdReady = { loaded++ }, onAdLoadFailed = {})
        // Only the first load counted, so the load made after the purchase never called onAdReady.
        assertEquals(1, loaded)
    }
}
