/*
 * Hosts the main screen. It injects settings, app state, the database and the remove-ads purchase
 * helper, and hands them to Compose through composition locals. Editor results come back through
 * the launcher, and their extras decide whether the matching mind map in the view model's list is
 * removed, replaced in place or inserted at the top. Updates may also trigger an in-app review
 * prompt. On creation it initializes AdMob and starts a loop that loads an ad, shows it five
 * seconds later and loads again when loading fails.
 */
package com.galravo.mindnode

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.galravo.mindnode.activities.EditorActivity
import com.galravo.mindnode.controller.AppSettings
import com.galravo.mindnode.controller.AppState
import com.galravo.mindnode.controller.RemoveAdsProduct
import com.galravo.mindnode.data.AppDatabase
import com.galravo.mindnode.data.getMindMap
import com.galravo.mindnode.ui.components.commons.LocalAppSettings
import com.galravo.mindnode.ui.components.commons.LocalAppState
import com.galravo.mindnode.ui.components.commons.LocalDatabase
import com.galravo.mindnode.ui.components.commons.LocalMainScreenState
import com.galravo.mindnode.ui.components.main.MainScreen
import com.galravo.mindnode.ui.components.main.MainViewModel
import com.galravo.mindnode.ui.theme.MindNodeTheme
import com.galravo.mindnode.ui.theme.SetSystemBarColors
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var appState: AppState

    @Inject
    lateinit var database: AppDatabase

    @Inject
    lateinit var removeAdsProduct: RemoveAdsProduct

    /**
     * Scoped to this activity by viewModels(), so the mindmaps list survives configuration changes
     * and is edited directly by the launcher callback.
     */
    internal val model: MainViewModel by viewModels()

    /**
     * Launcher for Editor Activity
     */
    @JvmField
    internal val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        lifecycleScope.launch {
            // Retrieve mind map
            val mindMapUUID = result.data?.getStringExtra(EditorActivity.UUIDKey)
            // A result with no UUID extra, including a null result intent, leaves the list
            // untouched.
            if (mindMapUUID != null) {
                // Check if something changed
                val deleted = result.data?.getBooleanExtra(EditorActivity.DeletedKey, false) ?: false
                val updated = result.data?.getBooleanExtra(EditorActivity.UpdatedKey, false) ?: false
                // Deleted takes precedence: if both flags are set, only the removal happens and no
                // rating is requested.
                if (deleted) {
                    // delete or remove it from mindmaps list
                    val index = model.mindmaps.indexOfFirst { it.uuid == mindMapUUID }
                    // indexOfFirst returns -1 when the map is not in the list, so removal is
                    // skipped.
                    if (index > -1) {
                        model.mindmaps.removeAt(index)
                    }
                } else if (updated) {
                    // load mind map and replace or insert at the top
                    val mindmap = database.getMindMap(mindMapUUID)
                    // If the map cannot be loaded, the list is left as is, but the review prompt
                    // below still runs and its Boolean result is ignored.
                    if (mindmap != null) {
                        val existingIndex = model.mindmaps.indexOfFirst { it.uuid == mindMapUUID }
                        // An existing map keeps its position when replaced. Only maps not already
                        // listed are inserted at index 0.
                        if (existingIndex > -1) {
                            model.mindmaps[existingIndex] = mindmap
                        } else {
                            model.mindmaps.add(0, mindmap)
                        }
                    }
                    // ask for rating
                    hasDisplayedRating()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars. SetSystemBarColors below then tints those bars
        // to match the chosen theme.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // System defers to the device setting through isSystemInDarkTheme, while Light and
            // Dark override it.
            val darkTheme = when (appState.themeType) {
                AppSettings.ThemeType.Light -> false
                AppSettings.ThemeType.Dark -> true
                AppSettings.ThemeType.System -> isSystemInDarkTheme()
            }
            MindNodeTheme(darkTheme = darkTheme, dynamicColor = false) {
                SetSystemBarColors(darkTheme = darkTheme)
                CompositionLocalProvider(LocalAppState provides appState) {
                    CompositionLocalProvider(LocalAppSettings provides appSettings) {
                        CompositionLocalProvider(LocalMainScreenState provides model) {
                            CompositionLocalProvider(LocalDatabase provides database) {
                                // The screen receives the launcher so editor launches return to
                                // the callback above. The purchase runs in lifecycleScope, so it
                                // is cancelled if the activity is destroyed.
                                MainScreen(launcher, onRemoveAds = {
                                    lifecycleScope.launch {
                                        removeAdsProduct.buyRemoveAdsProduct(this@MainActivity)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
        // Initializing Google AdMob
        MobileAds.initialize(this) {}
        // Called right after initialize, without waiting for its completion callback.
        keepDisplayingAds()
    }

    /**
     * Loads an ad and displays it after a delay,
     * loads again when loading fails
     */
    private fun keepDisplayingAds() {
        // Only display ads if its not the first time && mindmaps are not empty
        if (!appState.isFirstTime && model.mindmaps.size != 0) {
            // On failure this calls itself again with no delay. The conditions are rechecked on
            // each attempt, so loading stops once they no longer hold.
            appState.loadAd(onAdReady = { ad ->
                lifecycleScope.launch {
                    // Waits 5000 ms before showing. If the activity is destroyed during the wait,
                    // the coroutine is cancelled and the ad is not shown.
                    delay(5000)
                    ad.show(this@MainActivity)
                }
            }, onAdLoadFailed = {
                keepDisplayingAds()
            })
        }
    }

    /**
     * Starts the in app review unless it was shown in the last 10 days
     * Returns whether the review flow completed successfully
     */
    internal suspend fun hasDisplayedRating() : Boolean{
        // Prevent further requests if app was already rated in last 10 days
        if(appSettings.lastTimeRatedApp > (System.currentTimeMillis() - ((24L * 60L * 60L * 1000L) * 10L))){
            // The window is 24*60*60*1000*10 = 864,000,000 ms, written with Long literals. For
            // example, a rating three days ago leaves lastTimeRatedApp above now minus that
            // window, so this returns false.
            return false
        }
        // In App Review Launching
        val reviewManager = ReviewManagerFactory.create(this)
        // The Task is bridged into the coroutine. A failed request resumes with null, which makes
        // the function return false.
        val request = reviewManager.requestReviewFlow()
        // Awaiting for the request and continuing when successful
        val requestResult = suspendCoroutine<ReviewInfo?> { cont ->
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) cont.resume(task.result)else cont.resume(null)
            }
        } ?: return false
        val flow = reviewManager.launchReviewFlow(this, requestResult)
        // The timestamp is saved on completion whether or not the flow succeeded, so the ten-day
        // pause starts even after a failed launch.
        return suspendCoroutine { cont ->
            flow.addOnCompleteListener { task ->
                // Update last time rated app
                appSettings.lastTimeRatedApp = System.currentTimeMillis()
                cont.resume(task.isSuccessful)
            }
        }
    }

}
