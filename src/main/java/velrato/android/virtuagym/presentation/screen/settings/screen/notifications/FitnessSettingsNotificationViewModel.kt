package velrato.android.virtuagym.presentation.screen.settings.screen.notifications

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.formatTimeOfDay
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The notification settings: switching a reminder on or off stores the choice and sets or cancels
 * its alarm ([reminderScheduler]); a new reminder time is stored by `ReminderTimeChangeAction`;
 * a new time ahead of booked classes is stored and the next class's reminder set again.
 */
class FitnessSettingsNotificationViewModel(
    initialState: SettingsNotificationState,
    @JvmField val reminderScheduler: ReminderNotificationController,
) : BaseViewModel<SettingsNotificationState>(MutableStateFlow(initialState)) {

    companion object {
        /** The reminders as stored (or as they are by default), their times in the phone's format. */
        fun buildState(reminderScheduler: ReminderNotificationController, is24HourFormat: Boolean): SettingsNotificationState {
            // The times come from the stored settings (or the defaults) and are formatted in 12-
            // or 24-hour form according to is24HourFormat.
            val workout = ReminderNotificationController.getWorkoutReminderTime()
            val goals = ReminderNotificationController.getGoalsReminderTime()
            return SettingsNotificationState(
                workoutReminderEnabled = reminderScheduler.isWorkoutReminderEnabled,
                workoutReminderTime = formatTimeOfDay(workout.hour, workout.minute, is24HourFormat),
                goalsReminderEnabled = reminderScheduler.isGoalsReminderEnabled,
                goalsReminderTime = formatTimeOfDay(goals.hour, goals.minute, is24HourFormat),
                reminderInAdvance = ReminderNotificationController.getReminderInAdvance(),
            )
        }
    }

    fun setWorkoutReminderEnabled(enabled: Boolean) {
        // The choice is stored before the reminder is scheduled again. Keep that order, because
        // scheduling sets or cancels the alarm from the stored choice.
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.workout.enabled", enabled)
        reminderScheduler.scheduleWorkoutReminder()
        updateState(state.value.copy(workoutReminderEnabled = enabled))
    }

    fun setGoalsReminderEnabled(enabled: Boolean) {
        // Same order as for workouts: store the switch first, then schedule the goals reminder.
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.goals.enabled", enabled)
        reminderScheduler.scheduleGoalsReminder()
        updateState(state.value.copy(goalsReminderEnabled = enabled))
    }

    fun setReminderInAdvance(choice: ReminderInAdvance) {
        // The choice is stored as seconds ahead of a booked class.
        VelratoAppBase.prefs.putLong(choice.timeInSeconds, "usersettings.reminder.joined_events.seconds_in_advance")
        // The screen shows the new choice right away, without waiting for the reminder to be
        // scheduled again.
        updateState(state.value.copy(reminderInAdvance = choice))
        // Rescheduling suspends, so it runs in viewModelScope and is cancelled if the view model
        // is cleared first.
        viewModelScope.launch { reminderScheduler.scheduleUpcomingBookedEventReminder() }
    }
}
