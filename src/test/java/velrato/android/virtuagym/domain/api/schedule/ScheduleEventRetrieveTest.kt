/*
 * Runs ScheduleEventRetrieveInteractor against a SyncTestServer primed with JSON for one club's
 * flexible schedule settings and one event. The event read must combine both responses:
 * participants, location name as description, staff as instructors, and the settings' free
 * cancellation range as cancel frame. The same test then joins and leaves the event's waiting list
 * and cancels a booking, checking the recorded request and the returned statuses. It also checks
 * that an event with no primed response gives null.
 */
package velrato.android.virtuagym.domain.api.schedule

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor

/**
 * The schedule event detail's event and waiting list, from the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ScheduleEventRetrieveTest {

    private val sync = SyncTestServer()
    private val club = SyncTestServer.CLUB_ID
    /**
     * Start is two hours from now in seconds, so the event lies ahead and ends one hour later, at
     * start plus 3600.
     */
    private val start = Timestamp.now().getSeconds() + 2 * 3600

    @After
    fun stopServer() = sync.server.stop()

    private fun interactor() = ScheduleEventRetrieveInteractor().also { it.retrofitApiClient = sync.retrofitApiClient() }

    @Test
    fun theEventComesWithTheSchedulesWindowsAndTheMemberJoinsAndLeavesItsWaitingList() = runBlocking {
        // The free_cancellation_range of 3600 is what must come back as cancelFrameInSeconds.
        sync.put("v1/club/$club/flexibleschedule/settings", """{"free_cancellation_range":3600,"booking_closes_range":600}""")
        sync.put(
            "v1/club/$club/flexibleschedule/event/318",
            """{"event_id":"318","datetime_start":$start,"datetime_end":${start + 3600},"total_participants":12,
               "member_is_booked":true,"activity":{},"staff":{"name":"Kim","member_id":9,"photo_id":"p/9.jpg"},
               "location":{"name":"Studio 2","location_id":"s2"}}"""
        )

        val event = interactor().retrieveScheduleEvent(club, "318")!!
        assertEquals(12, event.participantCount)
        assertEquals("Studio 2", event.description)
        assertEquals("Kim", event.instructors.single().name)
        assertEquals(3600, event.cancelFrameInSeconds)
        // The JSON marks the member as booked, so the state with membership and the waiting list
        // both on must be BOOKED.
        assertEquals(ScheduleEventState.BOOKED, event.getState(isMember = true, isWaitingListEnabled = true))
        // Event 404 has no primed response, and the interactor must return null for it rather than
        // throw.
        assertNull(interactor().retrieveScheduleEvent(club, "404"))

        // The join returns bookings, and none are primed, so mapping their reasons gives an empty
        // list.
        assertEquals(emptyList<Int>(), interactor().joinWaitingList("318", club, 31)!!.bookings.map { it.reason })
        assertEquals(1, sync.requests("PUT", "v1/club/$club/flexibleschedule/event/318/waitinglist/31").size)
        assertEquals(200, interactor().leaveWaitingList("318", club, 31)!!.statusCode)
        // The booking is cancelled as the server does it: accepted.
        assertEquals(202, interactor().cancelBooking(club, "318", "31"))
    }
}
