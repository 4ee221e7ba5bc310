package velrato.android.activity_core.domain.db.habitstreakupdate

import velrato.android.common.data.unit.Timestamp

/**
 * A change to the data a habit streak counts (of the given type) on one day of the week, waiting
 * for the streaks to be recalculated.
 */
data class HabitStreakUpdate(val timestamp: Timestamp, val dayIndex: Int, val type: HabitStreakDataEventType)
