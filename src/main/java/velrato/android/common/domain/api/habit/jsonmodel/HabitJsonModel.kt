package velrato.android.common.domain.api.habit.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A habit as the habits service sends and takes it; times in milliseconds, the preferred days as
 * their values separated by commas.
 */
data class HabitJsonModel(
    val guid: String?,
    val user_id: Long,
    val habit_type: String,
    val enabled: Boolean,
    val daily_goal: Float,
    val preferred_days: String,
    val timestamp_start: Long,
    val timestamp_end: Long?,
    val timestamp_edit: Long
) : JsonModel
