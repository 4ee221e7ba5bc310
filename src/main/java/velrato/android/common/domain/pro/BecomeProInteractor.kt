package velrato.android.common.domain.pro

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import javax.inject.Inject

/**
 * Buying pro in the store: offers the pro subscription, and hands each bought one to the server
 * (the payment sync sends the stored purchase, after which the server makes the user pro).
 */
class BecomeProInteractor @Inject constructor() {

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /** Opens the store's purchase of the pro subscription; [onUnavailable] runs when the store doesn't offer it. */
    fun launchPurchase(activity: Activity, client: BillingClient, onUnavailable: () -> Unit) {
        // Only the subscription product type is queried, so a one-time product with this id would
        // not be found.
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(PRO_PRODUCT_ID)
            .setProductType(BillingClient.ProductType.SUBS).build()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, details ->
            val offer = details.firstOrNull()
            val token = offer?.subscriptionOfferDetails?.firstOrNull()?.offerToken
            // Both onUnavailable and the billing flow run on the activity's UI thread, whatever
            // thread the query result arrives on.
            if (offer == null || token == null) return@queryProductDetailsAsync activity.runOnUiThread { onUnavailable() }
            val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(offer).setOfferToken(token).build()
            activity.runOnUiThread { client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build()) }
        }
    }

    /** Keeps each bought purchase for the payment sync, starts it, and acknowledges the purchase. */
    fun handlePurchases(purchases: List<Purchase>?, client: BillingClient) {
        // Pending and other non-purchased states are left out until a later call reports them as
        // purchased.
        val bought = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (bought.isEmpty()) return
        bought.forEach { purchase ->
            VelratoAppBase.prefs.putString(PAYMENT_DATA_KEY, purchase.originalJson)
            if (!purchase.isAcknowledged) {
                // The acknowledgement result is not checked. A purchase that is already
                // acknowledged is not sent again.
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { }
            }
        }
        // The sync is enqueued once, after every purchase is stored, and only when at least one
        // was bought.
        syncWorkerManager.enqueueSync(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)
    }

    companion object {
        const val PRO_PRODUCT_ID = "pro_subscription"
        const val PAYMENT_DATA_KEY = "profile.prefs_profile_payment_data"
    }
}
