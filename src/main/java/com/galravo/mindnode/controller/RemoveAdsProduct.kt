/*
 * Tracks and sells the one-time "remove_ads" in-app product through the Play Billing client. At
 * creation the client connects and replays the purchases Play already knows; later purchases
 * arrive through onPurchasesUpdated. Both paths go through handlePurchase, which acknowledges the
 * purchase if needed and sets isPurchased. buyRemoveAdsProduct reconnects when needed, looks up
 * the product and opens the flow, whose outcome also arrives through onPurchasesUpdated.
 */
package com.galravo.mindnode.controller

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The one-time Play purchase that removes the ads. It counts as bought only when Play reports
 * the purchase.
 */
@Singleton
class RemoveAdsProduct @Inject constructor(@ApplicationContext context: Context) : PurchasesUpdatedListener {

    /**
     * Compose state, so screens that read it update when a purchase is found; this class never
     * sets it back to false.
     */
    var isPurchased by mutableStateOf(false)
        private set

    /**
     * Pending one-time purchases are accepted, but handlePurchase skips them until their state
     * turns PURCHASED.
     */
    private val client = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    init {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // A failed setup leaves ownership unchecked and isPurchased false.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                // The query's result code is not inspected; each returned purchase goes to
                // handlePurchase.
                client.queryPurchasesAsync(params) { _, purchases -> purchases.forEach(::handlePurchase) }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Opens Play's purchase flow for the product; nothing happens when Play can't be reached.
     */
    suspend fun buyRemoveAdsProduct(activity: Activity) {
        if (!connect()) return
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(PRODUCT_ID)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        // Suspends until Play returns the details. When the list has no first entry, the function
        // returns without opening a flow.
        val details = suspendCancellableCoroutine<ProductDetails?> { cont ->
            client.queryProductDetailsAsync(params) { _, list -> cont.resume(list.firstOrNull()) }
        } ?: return
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
            )
            .build()
        client.launchBillingFlow(activity, flowParams)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A null list changes nothing. Each purchase's own state decides, not the result code.
        purchases?.forEach(::handlePurchase)
    }

    /**
     * True at once when the client is ready. Otherwise a new connection is started, and the result
     * is true only for an OK setup.
     */
    private suspend fun connect(): Boolean = client.isReady || suspendCancellableCoroutine { cont ->
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // isActive stops a second resume, as when a disconnect follows setup, and skips a
                // caller that was cancelled.
                if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
            }

            override fun onBillingServiceDisconnected() {
                if (cont.isActive) cont.resume(false)
            }
        })
    }

    private fun handlePurchase(purchase: Purchase) {
        if (PRODUCT_ID !in purchase.products || purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // The acknowledgement's result is ignored; isPurchased is set either way.
            client.acknowledgePurchase(params) {}
        }
        isPurchased = true
    }

    private companion object {
        const val PRODUCT_ID = "remove_ads"
    }
}
