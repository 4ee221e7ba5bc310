package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.usersettings.UserSettings
import javax.inject.Inject

/**
 * Keeps the user's settings in the preferences, under the "usersettings." keys the reminders and
 * the avatar read.
 */
class UserSettingsPrefsDataMapper @Inject constructor() {

    /** Writes each setting the user made; those never made keep what the device has. */
    fun saveUserSettings(settings: UserSettings) {
        // Nothing is written until apply() below. All the settings then land in one commit,
        // written to disk asynchronously.
        val editor = VelratoAppBase.prefs.preferences.edit()
        settings.workoutReminderEnabled?.let { editor.putBoolean("usersettings.reminder.workout.enabled", it) }
        settings.workoutReminderHour?.let { editor.putInt("usersettings.reminder.workout.hourofday", it) }
        settings.workoutReminderMinute?.let { editor.putInt("usersettings.reminder.workout.minute", it) }
        settings.goalsReminderEnabled?.let { editor.putBoolean("usersettings.reminder.goals.enabled", it) }
        settings.goalsReminderHour?.let { editor.putInt("usersettings.reminder.goals.hourofday", it) }
        settings.goalsReminderMinute?.let { editor.putInt("usersettings.reminder.goals.minute", it) }
        // The value is in seconds, as UserSettings keeps it.
        settings.joinedEventsReminderSecondsInAdvance?.let { editor.putLong("usersettings.reminder.joined_events.seconds_in_advance", it) }
        settings.avatarType?.let { editor.putInt("usersettings.avatar_type", it) }
        editor.apply()
    }
}
