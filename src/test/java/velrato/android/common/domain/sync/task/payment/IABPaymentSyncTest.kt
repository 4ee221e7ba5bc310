/*
 * Checks that the in-app payment sync task reports purchase data kept in the preferences to the
 * server's payment path. With nothing stored, no PUT is sent. A stored purchase is sent once and
 * its preference then reads empty. A refused upload keeps the stored data for a later sync. The
 * requester uses an ApiClient built from the shared userDetails rather than the Retrofit client.
 */
package velrato.android.common.domain.sync.task.payment

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.model.payment.IABPaymentMapper
import velrato.android.common.domain.sync.SyncTestServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class IABPaymentSyncTest {

    /**
     * Starts the server for each test. stopServer stops it again.
     */
    private val sync = SyncTestServer()
    private val paymentPath = "v1/user/current/payment"

    @After
    fun stopServer() = sync.server.stop()

    /** The payment sync task as the fitness component builds it. */
    private fun task() = IABPaymentSyncTask().also { task ->
        task.iabPaymentRepository = IABPaymentRepository()
        task.iabPaymentRequester = IABPaymentRequester().also {
            it.apiClient = ApiClient().also { client ->
                client.userDetails = sync.userDetails
                client.apiErrorHandler = ApiErrorHandler()
                client.actAsOtherAccountProvider = ActAsOtherAccountProvider()
            }
            it.mapper = IABPaymentMapper()
        }
        task.iabPaymentDataMapper = IABPaymentDataMapper()
    }

    @Test
    fun `nothing is bought by default, so nothing is reported, and a purchase is reported once and then cleared`() {
        // Fresh preferences hold no payment data, so the task sends nothing.
        task().sync(false).toBlocking().value()
        assertTrue(sync.requests("PUT", paymentPath).isEmpty())

        // The purchase is stored as JSON under the profile payment key. The body that is sent
        // carries both the key name and the data.
        VelratoAppBase.prefs.putString("profile.prefs_profile_payment_data", """{"orderId":"GPA.1","productId":"pro_month"}""")
        // task() builds a new task on each call, so only the preferences carry state from one run
        // to the next.
        task().sync(false).toBlocking().value()

        val sent = sync.requests("PUT", paymentPath).single()
        // The body doubles as the assertion message, so a failure shows what was sent.
        assertTrue(sent.body, "profile.prefs_profile_payment_data" in sent.body && "GPA.1" in sent.body)
        // After a successful report the stored data reads back empty. The third run then sends
        // nothing, and the count stays at 1.
        assertEquals("", VelratoAppBase.prefs.getString("profile.prefs_profile_payment_data"))
        task().sync(false).toBlocking().value()
        assertEquals(1, sync.requests("PUT", paymentPath).size)
    }

    @Test
    fun `a purchase the server refuses stays stored for the next sync`() {
        // The coach membership payment key is reported through the same payment path.
        VelratoAppBase.prefs.putString("coach.coach_membership_payment_data", """{"orderId":"GPA.2"}""")
        // A wrong password makes the server refuse the upload.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")

        // The refusal does not fail the sync, because the blocking call returns normally.
        task().sync(false).toBlocking().value()

        // The PUT was still received once, and the stored data is left as it was.
        assertEquals(1, sync.requests("PUT", paymentPath).size)
        assertEquals("""{"orderId":"GPA.2"}""", VelratoAppBase.prefs.getString("coach.coach_membership_payment_data"))
    }
}
