package velrato.android.activity_core.domain.model.activity.set

/**
 * What the amount of a strength set counts: repetitions or seconds.
 */
enum class SetType {
    /**
     * Stored by name. A renamed constant reads back as REPS.
     */
    REPS,
    SECONDS
}
