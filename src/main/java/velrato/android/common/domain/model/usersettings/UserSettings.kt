package velrato.android.common.domain.model.usersettings

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * The settings the user keeps on the server: the workout and goals reminders (on or off, hour and
 * minute of the day), how long before a joined event its reminder comes (seconds) and the avatar
 * type. Null is a setting the user never made.
 */
data class UserSettings(
    val workoutReminderEnabled: Boolean? = null,
    val workoutReminderHour: Int? = null,
    val workoutReminderMinute: Int? = null,
    val goalsReminderEnabled: Boolean? = null,
    val goalsReminderHour: Int? = null,
    val goalsReminderMinute: Int? = null,
    val joinedEventsReminderSecondsInAdvance: Long? = null,
    val avatarType: Int? = null,
) : SyncableObject()
