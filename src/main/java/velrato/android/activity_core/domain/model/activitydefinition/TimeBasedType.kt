package velrato.android.activity_core.domain.model.activitydefinition

/**
 * Whether an exercise is done for a number of repetitions or for a time; id is the stored flag.
 */
enum class TimeBasedType(val id: Int) {
    REPETITIONS(0),
    TIME(1);

    companion object {
        /**
         * Any id other than 1, unknown ones included, gives REPETITIONS.
         */
        fun fromId(id: Int): TimeBasedType = if (id == TIME.id) TIME else REPETITIONS
    }
}
