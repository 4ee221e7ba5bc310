/*
 * Drives the pro purchase for ProIntakeActivity. Continue either finishes the screen for a pro
 * user, or connects a Play Billing client and asks becomeProInteractor to launch the purchase. A
 * setup failure or a disconnect shows the unavailable message instead. The client is built once,
 * kept in billingClient and reused, and onViewDestroyed ends its connection. view must be assigned
 * before continue is tapped.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.pro.BecomeProInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import javax.inject.Inject

/**
 * The onboarding's pro step: continue offers the pro subscription in the store (a pro user goes
 * on at once); a purchase is handed to [becomeProInteractor].
 */
class ProIntakePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var becomeProInteractor: BecomeProInteractor

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: ProIntakeActivity

    var billingClient: BillingClient? = null

    fun onContinueClicked() {
        if (userDetails.isProUser) return view.finish()
        // Built only on the first tap. The purchases listener reads the billingClient field, which
        // also has already set before startConnection runs, so purchase updates go with this same
        // client.
        val client = billingClient ?: BillingClient.newBuilder(view)
            .setListener { _, purchases -> becomeProInteractor.handlePurchases(purchases, billingClient!!) }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build().also { billingClient = it }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // After a successful setup the interactor launches the flow; it is given a
                    // callback that shows the unavailable message.
                    becomeProInteractor.launchPurchase(view, client) { view.showPurchaseUnavailable() }
                } else {
                    // Posted to the activity's UI thread because the view change must run there.
                    view.runOnUiThread { view.showPurchaseUnavailable() }
                }
            }

            // No reconnect is tried here. Tapping continue again calls startConnection on the
            // stored client.
            override fun onBillingServiceDisconnected() {
                view.runOnUiThread { view.showPurchaseUnavailable() }
            }
        })
    }

    fun onViewDestroyed() {
        billingClient?.endConnection()
    }
}
