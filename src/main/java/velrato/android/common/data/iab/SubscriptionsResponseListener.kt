/*
 * Adapts the billing library's product-details callback to a suspended coroutine by resuming the
 * held continuation once, with either the returned product list or null.
 */
package velrato.android.common.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import velrato.android.logging.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SubscriptionsResponseListener(
    private val continuation: Continuation<List<ProductDetails>?>
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Logger.logException(
                Exception(
                    "Billing Setup Failed: ${billingResult.debugMessage}"
                )
            )
            // Any non-OK code resumes with null instead of throwing, so the waiting caller sees
            // failure as a null list.
            continuation.resume(null)
        } else {
            // Copies the mutable list before handing it on.
            continuation.resume(productDetailsList.toList())
        }
    }
}
