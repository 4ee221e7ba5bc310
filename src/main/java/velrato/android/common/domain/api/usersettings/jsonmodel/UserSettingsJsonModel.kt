package velrato.android.common.domain.api.usersettings.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * The user's settings as the platform API keeps them: the reminders (flags 0 or 1, the time of
 * day, the lead time before a joined event in seconds) and the avatar type; a missing field is
 * one the user never set.
 */
class UserSettingsJsonModel(
    val reminder_workout_enabled: Int? = null,
    val reminder_workout_hourofday: Int? = null,
    val reminder_workout_minute: Int? = null,
    val reminder_goals_enabled: Int? = null,
    val reminder_goals_hourofday: Int? = null,
    val reminder_goals_minute: Int? = null,
    val reminder_joined_events_seconds_in_advance: Long? = null,
    val avatar_type: Int? = null,
) : JsonModel
