package velrato.android.common.data.activity

/**
 * The kind of diary entry a screen changed: a booked class or a workout.
 */
enum class DiaryViewType {
    /**
     * A class entry, named in the result by eventId and eventName.
     */
    EVENT,
    WORKOUT,
}
