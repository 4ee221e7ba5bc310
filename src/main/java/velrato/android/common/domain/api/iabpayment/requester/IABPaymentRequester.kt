/*
 * Sends a purchase as a PUT to the current user's payment endpoint through the injected ApiClient,
 * with the body built by the mapper.
 */
package velrato.android.common.domain.api.iabpayment.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABPaymentMapper
import javax.inject.Inject

/**
 * Reports in-app purchases to the server, which checks them with the store.
 */
class IABPaymentRequester @Inject constructor() {

    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var mapper: IABPaymentMapper

    /**
     * Returns the client's Single; both injected fields must be set before this is called.
     */
    fun put(payment: IABPayment): Single<ApiResponse> =
        apiClient.execute(ApiRequest("PUT", "v1/user/current/payment", mapper.toJsonRequestBody(payment)))
}
