package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * A class of a club's schedule as a member sees it: when and where it is, who gives it, what it
 * costs, how full it is and the member's booking. Times are the server's seconds; the booking,
 * cancel and waiting-list windows decide [getState].
 */
class ScheduleEvent(
    val eventId: String,
    val name: String?,
    val startTimestamp: Timestamp,
    val endTimestamp: Timestamp,
    val activityDefinition: ActivityDefinition? = null,
    val imageUrl: String? = null,
    val description: String? = null,
    val note: String? = null,
    val difficulty: Difficulty? = null,
    val hideDifficulty: Boolean = false,
    val externalLink: ExternalLink? = null,
    val isLinkRestricted: Boolean = false,
    val instructors: List<Instructor> = emptyList(),
    var isBooked: Boolean = false,
    var isCancelled: Boolean = false,
    var participantCount: Int = 0,
    /** Null for a class without a limit. */
    val maxParticipants: Int? = null,
    val costs: List<Cost> = emptyList(),
    /** Whether the member's credits cover the class. */
    val hasEnoughCredits: Boolean = true,
    val isBookable: Boolean = true,
    val isCancelable: Boolean = true,
    /** How long before the start bookings open, and close; 0 when they don't. */
    val bookableFromSeconds: Long = 0,
    val bookableTillSeconds: Long = 0,
    /** Until how long before the start a booking is cancelled for free; -1 when never. */
    val cancelFrameInSeconds: Int = -1,
    /** Until how long before the start a booking can be cancelled at all. */
    val cancelTillSeconds: Long = 0,
    /** The least time, in minutes, between this class and the member's other bookings. */
    val minTimeBetweenBookings: Int = 0,
    val isWithinMinTimeBetweenBookings: Boolean = false,
    val isOnWaitingList: Boolean = false,
    val waitingListCount: Int = 0,
    /** Null for a waiting list without a limit, 0 for a class without one. */
    val maxWaitingList: Int? = 0,
    var hasTrainingSession: Boolean = false,
) : Serializable {

    class Cost(val credits: Int, val spentCredits: Int, val count: Int, val name: String?) : Serializable

    class Instructor(val id: Long, val avatarUrl: String?, val name: String?) : Serializable

    class ExternalLink(val title: String, val url: String, val isHidden: Boolean) : Serializable

    /**
     * End minus start. For example, 18:00 to 19:15 gives 4500 seconds. An end before the start
     * gives a negative duration.
     */
    val duration: Duration
        get() = Duration(endTimestamp.getSeconds() - startTimestamp.getSeconds(), TimeUnit.SECONDS)

    val isUnlimited: Boolean
        get() = maxParticipants == null

    /**
     * Only a cost with a count above zero makes the class paid. One that carries credits but has a
     * count of 0 does not.
     */
    val isPaid: Boolean
        get() = costs.any { it.count > 0 }

    /** The hours before the start until which a booking is cancelled for free. */
    val cancelHours: Int
        get() = TimeUnit.SECONDS.toHours(cancelFrameInSeconds.coerceAtLeast(0).toLong()).toInt()

    /**
     * A class with no limit is never full. A count above the maximum still counts as full.
     */
    val isFull: Boolean
        get() = maxParticipants != null && participantCount >= maxParticipants

    /**
     * The member's state for this class at [now]: outside the club it can't be booked; a booking
     * runs from booked (cancelable, then not) to in progress and completed (with a heart-rate
     * training session or without); otherwise the booking window, the credits, the time to other
     * bookings and the places, then the waiting list (when the club has it on) decide.
     */
    fun getState(isMember: Boolean, isWaitingListEnabled: Boolean, now: Timestamp = Timestamp.now()): ScheduleEventState {
        // Reads the clock once, so every comparison below uses the same instant.
        val seconds = now.getSeconds()
        val start = startTimestamp.getSeconds()
        // A live booking decides the state before membership, bookability or places are looked at.
        if (isBooked && !isCancelled) {
            return when {
                // The end is checked before the start, so a finished class is completed rather
                // than in progress.
                seconds >= endTimestamp.getSeconds() ->
                    if (hasTrainingSession) ScheduleEventState.COMPLETED_WITH_HEART_RATE else ScheduleEventState.COMPLETED
                seconds >= start -> ScheduleEventState.IN_PROGRESS
                !isCancelable -> ScheduleEventState.NOT_CANCELABLE
                // Strictly after the cancel deadline. With a start at 10:00 and cancelTillSeconds
                // of 3600, 09:00:00 still counts as booked and 09:00:01 is too late.
                seconds > start - cancelTillSeconds -> ScheduleEventState.TOO_LATE_TO_CANCEL
                else -> ScheduleEventState.BOOKED
            }
        }
        if (!isMember || !isBookable || seconds >= endTimestamp.getSeconds()) return ScheduleEventState.NOT_BOOKABLE
        // A window of 0 means bookings are open at any time. With 604800, a booking made more than
        // seven days before the start is too early.
        if (bookableFromSeconds > 0 && seconds < start - bookableFromSeconds) return ScheduleEventState.TOO_EARLY_TO_BOOK
        // With bookableTillSeconds of 0, the class stays bookable up to the start itself.
        if (seconds > start - bookableTillSeconds) return ScheduleEventState.TOO_LATE_TO_BOOK
        // Waiting-list states apply only when the club has the waiting list on. Otherwise a member
        // on it falls through to the checks below.
        if (isOnWaitingList && isWaitingListEnabled) {
            return when {
                isFull -> ScheduleEventState.ON_WAITING_LIST_FULL
                !hasEnoughCredits -> ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS
                else -> ScheduleEventState.ON_WAITING_LIST_BOOKABLE
            }
        }
        // Credits are checked before the time to other bookings and before the places, so a short
        // member sees that reason even for a full class.
        if (!hasEnoughCredits) return ScheduleEventState.NOT_ENOUGH_CREDITS
        if (isWithinMinTimeBetweenBookings) return ScheduleEventState.NOT_BOOKABLE_IN_TIME_FRAME
        if (isFull) {
            val waitingListLimit = maxWaitingList
            return when {
                // A limit of 0 means the class has no waiting list. A null limit never reaches
                // WAITING_LIST_FULL, because null means no limit.
                !isWaitingListEnabled || waitingListLimit == 0 -> ScheduleEventState.FULL_NO_WAITING_LIST
                waitingListLimit != null && waitingListCount >= waitingListLimit -> ScheduleEventState.WAITING_LIST_FULL
                else -> ScheduleEventState.FULL
            }
        }
        return ScheduleEventState.BOOKABLE
    }
}
