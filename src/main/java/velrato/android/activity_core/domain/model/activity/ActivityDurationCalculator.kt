package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * How long doing an activity takes: a cardio activity lasts its duration; a strength activity
 * lasts its sets, a repetition taking [SECONDS_PER_REPETITION] seconds, with the rests between the
 * sets and after the exercise when [includeRest] is set.
 */
class ActivityDurationCalculator @Inject constructor() {

    fun calculateDuration(activity: Activity, type: Type, includeRest: Boolean): Duration {
        if (type == Type.CARDIO) return Duration(activity.duration.inSeconds(), TimeUnit.SECONDS)
        // E.g. two sets of 10 repetitions with 60 s rest give 2 × (30 + 60) = 180 s, plus the rest
        // after the exercise. Without rest, they give 60 s.
        val seconds = activity.sets.sumOf { set ->
            val work = if (set.setType == SetType.SECONDS) set.amount else set.amount * SECONDS_PER_REPETITION
            work + if (includeRest) set.rest else 0
        } + if (includeRest) activity.restPeriodAfterExercise ?: 0 else 0
        return Duration(seconds.toLong(), TimeUnit.SECONDS)
    }

    companion object {
        const val SECONDS_PER_REPETITION = 3
    }
}
