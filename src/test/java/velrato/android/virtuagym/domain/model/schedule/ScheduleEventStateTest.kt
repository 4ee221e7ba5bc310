/*
 * Checks ScheduleEvent.getState at a fixed now of 1 800 000 000 seconds. The event helper builds
 * one-hour classes starting startsIn seconds from now. Each class is bookable from 7 days before
 * its start and until 1 hour before, and cancelable until 2 hours before. The expected states
 * follow from moving startsIn across those bounds and from changing the booking, capacity and
 * waiting-list fields. state passes membership and the club's waiting-list switch to getState,
 * defaulting both to true.
 */
package velrato.android.virtuagym.domain.model.schedule

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.data.unit.Timestamp

class ScheduleEventStateTest {

    /**
     * Seconds, the unit of Timestamp.fromSeconds and getSeconds used throughout.
     */
    private val hour = 3600L
    private val now = Timestamp.fromSeconds(1_800_000_000)

    /** A class of one hour that starts [startsIn] seconds from now. */
    private fun event(
        startsIn: Long = 24 * hour, isBooked: Boolean = false, participants: Int = 0, maxParticipants: Int? = 10,
        hasEnoughCredits: Boolean = true, isOnWaitingList: Boolean = false, waitingListCount: Int = 0,
        maxWaitingList: Int? = null, hasTrainingSession: Boolean = false,
    ) = ScheduleEvent(
        "42", "Spinning",
        Timestamp.fromSeconds(now.getSeconds() + startsIn), Timestamp.fromSeconds(now.getSeconds() + startsIn + hour),
        isBooked = isBooked, participantCount = participants, maxParticipants = maxParticipants,
        hasEnoughCredits = hasEnoughCredits, bookableFromSeconds = 7 * 24 * hour, bookableTillSeconds = hour,
        cancelTillSeconds = 2 * hour, isOnWaitingList = isOnWaitingList, waitingListCount = waitingListCount,
        maxWaitingList = maxWaitingList, hasTrainingSession = hasTrainingSession,
    )

    /**
     * Always evaluates at the fixed now, so results never depend on the clock.
     */
    private fun ScheduleEvent.state(isMember: Boolean = true, waitingList: Boolean = true) = getState(isMember, waitingList, now)

    @Test
    fun aBookingGoesFromCancelableToCompleted() {
        assertEquals(ScheduleEventState.BOOKED, event(isBooked = true).state())
        // Starting in 1 hour is inside the 2-hour cancel limit.
        assertEquals(ScheduleEventState.TOO_LATE_TO_CANCEL, event(startsIn = hour, isBooked = true).state())
        // Started 60 seconds ago and ends 59 minutes from now.
        assertEquals(ScheduleEventState.IN_PROGRESS, event(startsIn = -60, isBooked = true).state())
        // Started 2 hours ago, so the one-hour class ended an hour ago.
        assertEquals(ScheduleEventState.COMPLETED, event(startsIn = -2 * hour, isBooked = true).state())
        assertEquals(
            ScheduleEventState.COMPLETED_WITH_HEART_RATE,
            event(startsIn = -2 * hour, isBooked = true, hasTrainingSession = true).state()
        )
    }

    @Test
    fun theBookingWindowAndTheCreditsDecideWhetherAMemberCanJoin() {
        assertEquals(ScheduleEventState.BOOKABLE, event().state())
        assertEquals(ScheduleEventState.NOT_BOOKABLE, event().state(isMember = false))
        // 8 days ahead is outside the 7-day booking window.
        assertEquals(ScheduleEventState.TOO_EARLY_TO_BOOK, event(startsIn = 8 * 24 * hour).state())
        // 30 minutes ahead is under the 1-hour booking limit.
        assertEquals(ScheduleEventState.TOO_LATE_TO_BOOK, event(startsIn = 30 * 60).state())
        assertEquals(ScheduleEventState.NOT_ENOUGH_CREDITS, event(hasEnoughCredits = false).state())
    }

    @Test
    fun aFullClassOffersItsWaitingListWhileTheClubHasItOnAndItHasRoom() {
        // 10 participants fill the default maxParticipants of 10.
        assertEquals(ScheduleEventState.FULL, event(participants = 10).state())
        assertEquals(ScheduleEventState.FULL_NO_WAITING_LIST, event(participants = 10).state(waitingList = false))
        // All 3 of 3 waiting-list places are taken.
        assertEquals(ScheduleEventState.WAITING_LIST_FULL, event(participants = 10, waitingListCount = 3, maxWaitingList = 3).state())
        assertEquals(ScheduleEventState.ON_WAITING_LIST_FULL, event(participants = 10, isOnWaitingList = true).state())
        // At 9 of 10 a place is free, so someone on the waiting list can book it.
        assertEquals(ScheduleEventState.ON_WAITING_LIST_BOOKABLE, event(participants = 9, isOnWaitingList = true).state())
    }
}
