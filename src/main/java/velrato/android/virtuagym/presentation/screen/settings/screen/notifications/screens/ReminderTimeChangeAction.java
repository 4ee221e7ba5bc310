/*
 * Handles a time picked for a reminder: id 0 applies it to the workout reminder and any other id
 * to the goals reminder. Each path saves the hour and minute to app preferences, formats the time
 * by the device's 24-hour setting and puts that text into the notification settings state. It then
 * reschedules the matching reminder and sets the shared flag to false.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens;

import android.text.format.DateFormat;

import androidx.compose.runtime.MutableState;

import velrato.android.common.VelratoAppBase;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.FormatTimeOfDayKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReminderTimeChangeAction implements Function2 {
    /**
     * 0 selects the workout reminder; every other value, such as 1, selects the goals reminder.
     */
    public final int actionId;
    public final FitnessSettingsNotificationViewModel viewModel;
    public final MutableState state;

    public ReminderTimeChangeAction(FitnessSettingsNotificationViewModel fitnessSettingsNotificationViewModel, MutableState mutableState, int i) {
        this.actionId = i;
        this.viewModel = fitnessSettingsNotificationViewModel;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Hour and minute arrive boxed; arguments that are not Numbers throw ClassCastException.
        int hour = ((Number) obj).intValue();
        int minute = ((Number) obj2).intValue();
        MutableState mutableState = this.state;
        FitnessSettingsNotificationViewModel fitnessSettingsNotificationViewModel = this.viewModel;
        switch (this.actionId) {
            case 0:
                // putInt takes the value first and the key second; e.g. picking 7:30 stores 7
                // under the hour key and 30 under the minute key.
                VelratoAppBase.Companion.getPrefs().putInt(hour, "usersettings.reminder.workout.hourofday");
                VelratoAppBase.Companion.getPrefs().putInt(minute, "usersettings.reminder.workout.minute");
                // The 24-hour choice is read from the application context on every call, so a
                // change to the device setting shows up in the next formatted time.
                String formattedTime = FormatTimeOfDayKt.formatTimeOfDay(hour, minute, DateFormat.is24HourFormat(VelratoAppBase.Companion.getInstance().getApplicationContext()));
                // Every field but the workout reminder time text is kept.
                SettingsNotificationState current = fitnessSettingsNotificationViewModel.getState().getValue();
                // Both enabled flags and the reminder-in-advance value are passed through from the
                // current state.
                fitnessSettingsNotificationViewModel.updateState(current.copy(current.getWorkoutReminderEnabled(), formattedTime, current.getGoalsReminderEnabled(), current.getGoalsReminderTime(), current.getReminderInAdvance()));
                // Rescheduling comes after the preferences write and the state update in the same
                // call.
                fitnessSettingsNotificationViewModel.reminderScheduler.scheduleWorkoutReminder();
                // The flag is cleared last, after saving and rescheduling.
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                // Same pattern as the workout branch, but under the goals keys.
                VelratoAppBase.Companion.getPrefs().putInt(hour, "usersettings.reminder.goals.hourofday");
                VelratoAppBase.Companion.getPrefs().putInt(minute, "usersettings.reminder.goals.minute");
                String formattedTime2 = FormatTimeOfDayKt.formatTimeOfDay(hour, minute, DateFormat.is24HourFormat(VelratoAppBase.Companion.getInstance().getApplicationContext()));
                // Only the goals reminder time text is replaced.
                SettingsNotificationState current2 = fitnessSettingsNotificationViewModel.getState().getValue();
                fitnessSettingsNotificationViewModel.updateState(current2.copy(current2.getWorkoutReminderEnabled(), current2.getWorkoutReminderTime(), current2.getGoalsReminderEnabled(), formattedTime2, current2.getReminderInAdvance()));
                // Only the goals reminder is rescheduled here; the workout reminder is not
                // touched.
                fitnessSettingsNotificationViewModel.reminderScheduler.scheduleGoalsReminder();
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
