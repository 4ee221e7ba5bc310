/*
 * Drives ClubRequesterRepository against a SyncTestServer, whose recorded requests show what was
 * sent. Joining event 318 must send one PUT to its join path and return 200. Leaving must send one
 * PUT whose body carries the reason as JSON. Joining with a wrong stored password must fail with
 * an HttpError that is an authentication error.
 */
package velrato.android.virtuagym.domain.api.schedule

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.domain.sync.SyncTestServer

/**
 * Booking a class and cancelling it with a reason, as the schedule event detail does through the
 * club requester, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ScheduleEventBookingTest {

    /**
     * A new server is built for each test instance, and stopServer shuts it down after each test.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /** The requester as the fitness component builds it. */
    private fun requester() = ClubRequesterRepository().also {
        it.retrofitApiClient = sync.retrofitApiClient()
        it.userDetails = sync.userDetails
    }

    @Test
    fun aClassIsBookedAndThenCancelledWithTheMembersReason() {
        // toBlocking().value() waits for the single result, so the request has already been made
        // when the next line counts it.
        assertEquals(200, requester().joinEvent("318").toBlocking().value().statusCode)
        assertEquals(1, sync.requests("PUT", "v1/event/318/join").size)

        requester().leaveEvent("318", "I am ill").toBlocking().value()
        val cancel = sync.requests("PUT", "v1/event/318/leave").single()
        assertTrue(cancel.body, "\"reason\":\"I am ill\"" in cancel.body)
    }

    @Test
    fun aRefusedBookingFailsWithTheServersAnswer() {
        // Replaces the stored password so the server refuses the credentials.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")

        // The blocking call rethrows the failure wrapped, so cause is the HttpError itself. If the
        // call did not fail, error is null and the assert below fails.
        val error = runCatching { requester().joinEvent("318").toBlocking().value() }.exceptionOrNull()?.cause

        assertTrue(error.toString(), error is HttpError && error.response.isAuthenticationError())
    }
}
