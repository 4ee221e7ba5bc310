/*
 * Uploads in-app purchase payment data that is kept in preferences. sync wraps SyncIABPayments in
 * an Rx Single. When the Single is subscribed, it reads two fixed preference keys and builds an
 * IABPayment for each non-empty value. It then sends each payment with a PUT and combines the
 * requests into one Single. A successful response makes onPaymentSent overwrite a preference with
 * an empty string. The combined result is reduced to 0 and passed to the subscriber through
 * OnSuccessLogTime, while errors go through OnSyncError.
 */
package velrato.android.common.domain.sync.task.payment

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.extensions.combineSingles
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber

class IABPaymentSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var iabPaymentRepository: IABPaymentRepository
    @Inject lateinit var iabPaymentRequester: IABPaymentRequester
    @Inject lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    override fun sync(force : Boolean) : Single<Number> {
        Logger.log("Run iab payment sync task")
        // Single.create defers all reading and sending until the returned Single is subscribed.
        return Single.create(SyncIABPayments())
    }

    inner class SyncIABPayments : Single.OnSubscribe<Number> {
        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "iab payment sync task finished")
            val onError = OnSyncError(singleSubscriber)

            // The stored payments are only read once the repository has been injected.
            iabPaymentRepository
            // A key whose stored value is empty, which is also the default when the key is absent,
            // is skipped. With neither key set, the request list is empty.
            val payments = listOf("profile.prefs_profile_payment_data", "coach.coach_membership_payment_data")
                .mapNotNull { key ->
                    val paymentData = VelratoAppBase.prefs.getStringOrDefault(key, "")
                    if (paymentData.length > 0) IABPayment(key, paymentData) else null
                }

            // Each request passes its response through onPaymentSent, so each payment is handled
            // as its own response arrives.
            val requests = payments.map { payment ->
                iabPaymentRequester.put(payment)
                    .map { response -> onPaymentSent(response, payment) }
            }

            // The payments emitted by the combined requests are discarded, and subscribers only
            // see 0 on success.
            combineSingles(requests)
                .map { 0 }
                .subscribe(onSuccess, onError)
        }
    }

    /**
     * A payment the server took is cleared from the preferences; the payment is given back either
     * way.
     */
    fun onPaymentSent(response: ApiResponse, payment: IABPayment): IABPayment {
        if (response.isSuccessful) {
            // throws if the data mapper has not been injected
            iabPaymentDataMapper
            // The preference under payment.productId is overwritten with an empty string. An
            // unsuccessful response leaves it unchanged.
            VelratoAppBase.prefs.putString(payment.productId, "")
        }
        return payment
    }
}
