/*
 * Opens the pro intake activity over a fresh test database and drives it through its views and
 * through the presenter's becomeProInteractor. The first test goes from select all to continue and
 * checks that the user stays free with no payment data. The second passes hand-made Purchase
 * objects and a BillingClient that is never connected to handlePurchases. It then reads the prefs
 * entry that the payment sync uses.
 */
package velrato.android.virtuagym.onboarding

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import velrato.android.virtuagym.pro.duplex.R

/**
 * The onboarding's pro step: select all ticks every pro feature; continue goes to the store, which
 * here sells nothing (the user stays free). A purchase the store reports is kept for the payment sync.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ProIntakeActivityTest {

    /**
     * The database is opened before the activity is built so that it exists when the activity
     * starts. visible() attaches the window so that clicks reach the views.
     */
    private fun open(): ProIntakeActivity {
        TestDatabase.open()
        val controller = Robolectric.buildActivity(ProIntakeActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        return controller.setup().visible().get()
    }

    @Test
    fun selectAllTicksEveryFeatureAndContinueFindsNoStoreToBuyFrom() {
        val activity = open()
        activity.findViewById<View>(R.id.select_all_button)!!.performClick()
        assertTrue(listOf(R.id.feature_workouts, R.id.feature_progress, R.id.feature_coaching).all { activity.findViewById<CheckBox>(it)!!.isChecked })

        activity.findViewById<View>(R.id.continue_button)!!.performClick()
        // Idling the main looper lets the work posted by the continue click finish before the
        // message, the finishing state and the stored data are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.purchase_message)!!.visibility)
        assertFalse(activity.isFinishing)
        assertFalse(activity.presenter.userDetails.isProUser)
        assertEquals("", VelratoAppBase.prefs.getStringOrDefault("profile.prefs_profile_payment_data", ""))
    }

    @Test
    fun onlyABoughtPurchaseIsKeptForThePaymentSync() {
        val activity = open()
        TestWorkManager.start(activity)
        val client = BillingClient.newBuilder(activity).setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        // Each Purchase is built straight from a JSON string with an empty signature; only the
        // token and the purchaseState differ between the two.
        val pending = Purchase("""{"purchaseToken":"t1","purchaseState":4,"acknowledged":true}""", "")
        val bought = Purchase("""{"purchaseToken":"t2","purchaseState":0,"acknowledged":true}""", "")

        // Passed alone, the purchase named pending leaves the payment entry empty.
        activity.presenter.becomeProInteractor.handlePurchases(listOf(pending), client)
        assertEquals("", VelratoAppBase.prefs.getStringOrDefault("profile.prefs_profile_payment_data", ""))
        // Given both purchases, only the one named bought is stored, and its originalJson is kept
        // exactly as given.
        activity.presenter.becomeProInteractor.handlePurchases(listOf(pending, bought), client)
        assertEquals(bought.originalJson, VelratoAppBase.prefs.getStringOrDefault("profile.prefs_profile_payment_data", ""))
    }
}
