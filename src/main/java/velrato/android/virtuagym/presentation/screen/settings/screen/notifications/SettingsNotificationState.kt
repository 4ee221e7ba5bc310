package velrato.android.virtuagym.presentation.screen.settings.screen.notifications

import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance

/**
 * The notification settings screen: the workout and goals reminders (on or off, and their time of
 * day as shown).
 */
data class SettingsNotificationState(
    val workoutReminderEnabled: Boolean,
    val workoutReminderTime: String,
    val goalsReminderEnabled: Boolean,
    val goalsReminderTime: String,
    val reminderInAdvance: ReminderInAdvance,
)
