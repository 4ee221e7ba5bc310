package velrato.android.virtuagym.domain.model.schedule

/**
 * Where a member stands with a class of the club's schedule: what the detail screen's status label
 * says and what its action button does (join, cancel, join the waiting list, the training summary).
 */
enum class ScheduleEventState {
    /**
     * ScheduleEvent.getState picks one of these. The order of its checks decides which, not the
     * order of the entries here.
     */
    NOT_BOOKABLE,
    BOOKABLE,
    BOOKED,
    NOT_CANCELABLE,
    TOO_LATE_TO_CANCEL,
    IN_PROGRESS,
    COMPLETED,
    COMPLETED_WITH_HEART_RATE,
    TOO_EARLY_TO_BOOK,
    TOO_LATE_TO_BOOK,
    NOT_ENOUGH_CREDITS,
    NOT_BOOKABLE_IN_TIME_FRAME,
    FULL,
    FULL_NO_WAITING_LIST,
    WAITING_LIST_FULL,
    ON_WAITING_LIST_FULL,
    ON_WAITING_LIST_BOOKABLE,
    ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
}
