package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/**
 * The set at [setIndex] of a strength activity; [remaining] counts its repetitions (or seconds)
 * still to do, starting at the set's amount.
 */
class StrengthActivityPlaylistItem(val activityData: ActivityInfo, val setIndex: Int) : ActivityPlaylistItem() {

    /**
     * Null when the activity or that set is missing; then remaining and setDurationSeconds are 0,
     * and isAmrap is true.
     */
    val set: StrengthSet? = activityData.activity?.getSet(setIndex)

    var remaining: Int = set?.amount ?: 0

    /**
     * The same per-repetition time that ActivityDurationCalculator uses.
     */
    val secondsPerRep: Int = ActivityDurationCalculator.SECONDS_PER_REPETITION

    /** A timed set's length: its amount is in seconds. */
    val setDurationSeconds: Int = set?.amount ?: 0

    /** A set without a target amount: as many as possible. */
    fun isAmrap(): Boolean = (set?.amount ?: 0) <= 0
}
