package velrato.android.common.data.activity

/**
 * What a screen changed in the member's diary: a class booked or cancelled.
 */
enum class Flow {
    /**
     * Both values describe a class booking, so they go with EVENT entries.
     */
    EVENT_BOOKED,
    EVENT_CANCELLED,
}
