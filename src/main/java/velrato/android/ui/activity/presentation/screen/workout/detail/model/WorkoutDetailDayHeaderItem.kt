package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.adapter.ListItem

/**
 * The header above one day's activities on the workout detail screen: the day's number (from 1),
 * its name, points and total duration.
 */
data class WorkoutDetailDayHeaderItem(
    val day: Int,
    val dayName: String?,
    val points: Int,
    val duration: Duration,
) : ListItem {

    /** The day's total duration in whole minutes, e.g. "45 min"; null when the day has none. */
    val durationSummary: String?
        get() = duration.inMinutes().takeIf { it > 0 }?.let { "$it min" }

    /**
     * The negated day number, e.g. day 2 gives −2, so each day's header has its own id.
     */
    override val uniqueId: Long
        get() = -day.toLong()

    /**
     * Must stay apart from the other rows' types: 1 activity, 2 linked group, 3 summary.
     */
    override fun getViewType(): Int = 4
}
