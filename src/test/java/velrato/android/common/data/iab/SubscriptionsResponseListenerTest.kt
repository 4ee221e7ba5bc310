/*
 * Feeds a billing result straight into SubscriptionsResponseListener and checks what it resumes
 * the waiting coroutine with: the product list on OK, and null when billing is unavailable.
 */
package velrato.android.common.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionsResponseListenerTest {

    /**
     * The listener gets the continuation and answers synchronously inside the suspend block, so
     * runBlocking returns whatever value the listener resumed with.
     */
    private fun answer(code: Int): List<ProductDetails>? = runBlocking {
        suspendCancellableCoroutine { continuation ->
            val result = BillingResult.newBuilder().setResponseCode(code).setDebugMessage("x").build()
            SubscriptionsResponseListener(continuation).onProductDetailsResponse(result, mutableListOf())
        }
    }

    @Test
    fun theProductQueryAnswersTheWaitingCoroutine() {
        assertEquals(emptyList<ProductDetails>(), answer(BillingClient.BillingResponseCode.OK))
        assertNull(answer(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE))
    }
}
