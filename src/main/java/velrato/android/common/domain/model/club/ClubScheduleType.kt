package velrato.android.common.domain.model.club

/**
 * How a club's class schedule works: fixed classes, or flexible bookable time slots.
 */
enum class ClubScheduleType {
    /**
     * Declaration order sets each constant's ordinal, so reordering changes ordinal() and natural
     * ordering.
     */
    FIXED,
    FLEXIBLE
}
