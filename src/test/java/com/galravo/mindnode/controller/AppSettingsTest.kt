package com.galravo.mindnode.controller

import android.content.Context
import androidx.test.core.app.ApplicationProvider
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
        assertEquals(AppSettings.ThemeType.System, AppSettings(context).themeType)
        AppSettings(context).apply {
            themeType = AppSettings.ThemeType.Dark
            lastTimeRatedApp = 1234L
        }
        val settings = AppSettings(context)
        assertEquals(AppSettings.ThemeType.Dark, settings.themeType)
        assertEquals(1234L, settings.lastTimeRatedApp)
    }

    @Test
    fun onlyTheFirstRunIsTheFirstTime() {
        val settings = AppSettings(context)
        val removeAdsProduct = RemoveAdsProduct(context)
        assertTrue(AppState(context, settings, removeAdsProduct).isFirstTime)
        assertFalse(AppState(context, settings, removeAdsProduct).isFirstTime)
        // no Play store answers here, so the ads stay
        assertFalse(removeAdsProduct.isPurchased)
    }
}
