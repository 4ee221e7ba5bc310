/*
 * Renders the notification settings from the view model's state and keeps three screen-only flags
 * in remember: one for each time picker and one for the class reminder sheet. The switches call
 * the view model directly. The time rows appear only while their reminder is on, and each picker
 * opens at the stored time rather than the shown string. Labels and ReminderInAdvance entries are
 * matched by position, so their orders must agree.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance
import kotlinx.coroutines.launch
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import velrato.android.compose.extensions.withTag
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 * The notification settings: the workout and goals reminders, each switched on or off, with the
 * time of day it comes at (a tap on the time opens a time picker), and how long before a booked
 * class its reminder comes (picked in a sheet). Back returns to the settings
 * overview, or closes settings when they were opened on this screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationOverviewScreen(viewModel: FitnessSettingsNotificationViewModel, navController: NavHostController, onBack: () -> Unit) {
    val state = viewModel.collectState()
    // These are plain remember, not saved state, so an open picker or sheet is gone after the
    // activity is recreated.
    val showWorkoutPicker = remember { mutableStateOf(false) }
    val showGoalsPicker = remember { mutableStateOf(false) }
    val showInAdvanceSheet = remember { mutableStateOf(false) }
    // The labels are built in entries order, so labels[i] names entries[i]; both the row's value
    // and the sheet's selection rely on this.
    val labels = ReminderInAdvance.entries.map { stringResource(it.labelResId()) }
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        VgTopAppBar(title = stringResource(R.string.settings_notifications)) {
            // popBackStack returns false when there is nothing to pop, which means settings were
            // opened on this screen; only then is onBack called.
            if (!navController.popBackStack()) onBack()
        }
        ReminderRow("workout_reminder", stringResource(R.string.settings_workout_reminder), state.workoutReminderEnabled, viewModel::setWorkoutReminderEnabled)
        if (state.workoutReminderEnabled) {
            TimeRow("workout_reminder_time", state.workoutReminderTime, SetStateValueAction(showWorkoutPicker, 0))
        }
        ReminderRow("goals_reminder", stringResource(R.string.settings_goals_reminder), state.goalsReminderEnabled, viewModel::setGoalsReminderEnabled)
        if (state.goalsReminderEnabled) {
            TimeRow("goals_reminder_time", state.goalsReminderTime, SetStateValueAction(showGoalsPicker, 2))
        }
        // This row is always shown, and its value is looked up by the chosen entry's ordinal.
        TimeRow("class_reminder", stringResource(R.string.settings_class_reminder), labels[state.reminderInAdvance.ordinal], SetStateValueAction(showInAdvanceSheet, 3))
    }
    if (showInAdvanceSheet.value) {
        // This block leaves composition while the flag is false, so the sheet's state and scope
        // are created anew each time it opens.
        val sheetState = rememberModalBottomSheetState()
        val scope = rememberCoroutineScope()
        SingleChoiceBottomSheetContent(
            sheetState = sheetState,
            header = R.string.settings_class_reminder,
            list = labels,
            selectedOpt = state.reminderInAdvance.ordinal,
            onDismiss = { showInAdvanceSheet.value = false },
        ) { index ->
            viewModel.setReminderInAdvance(ReminderInAdvance.entries[index])
            // The flag is cleared only after the hide animation ends, so the sheet slides away
            // instead of vanishing. invokeOnCompletion also runs if the coroutine is cancelled, so
            // the flag is cleared then too.
            scope.launch { sheetState.hide() }.invokeOnCompletion { showInAdvanceSheet.value = false }
        }
    }
    if (showWorkoutPicker.value) {
        // Read from the stored setting, not from state.workoutReminderTime, which is already
        // formatted for display.
        val time = ReminderNotificationController.getWorkoutReminderTime()
        ReminderTimePicker(time, showWorkoutPicker, ReminderTimeChangeAction(viewModel, showWorkoutPicker, 0))
    }
    if (showGoalsPicker.value) {
        val time = ReminderNotificationController.getGoalsReminderTime()
        ReminderTimePicker(time, showGoalsPicker, ReminderTimeChangeAction(viewModel, showGoalsPicker, 1))
    }
}

/**
 * Only the switch reacts to touch; the title takes the rest of the width through weight(1f).
 */
@Composable
private fun ReminderRow(tag: String, title: String, enabled: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = colorResource(R.color.fg_text_primary), modifier = Modifier.weight(1f))
        Switch(checked = enabled, onCheckedChange = onChange, modifier = withTag(Modifier, tag))
    }
    HorizontalDivider()
}

/**
 * Used for the workout and goals time rows: the same layout under the shared reminder-time title.
 */
@Composable
private fun TimeRow(tag: String, time: String, onClick: () -> Any?) =
    TimeRow(tag, stringResource(R.string.settings_reminder_time), time, onClick)

@Composable
private fun TimeRow(tag: String, title: String, value: String, onClick: () -> Any?) {
    // clickable comes before padding, so the whole padded row takes the tap; the click's result is
    // discarded.
    Row(withTag(Modifier, tag).fillMaxWidth().clickable(onClick = { onClick() }).padding(16.dp)) {
        Text(title, color = colorResource(R.color.fg_text_secondary), modifier = Modifier.weight(1f))
        Text(value, color = colorResource(R.color.fg_text_primary))
    }
    HorizontalDivider()
}

/** The phone's time picker at [time]; a picked time goes to [onTimePicked], cancelling closes it. */
@Composable
private fun ReminderTimePicker(time: ReminderNotificationController.ReminderTime, shown: MutableState<Boolean>, onTimePicked: (Int, Int) -> Any?) {
    val context = LocalContext.current
    // Keyed on Unit, so the dialog is built and shown once each time this enters composition, with
    // the time and 24-hour setting read at that moment. It is dismissed when the caller's flag
    // drops and this leaves composition.
    DisposableEffect(Unit) {
        val dialog = TimePickerDialog(context, { _, hour, minute -> onTimePicked(hour, minute) }, time.hour, time.minute, DateFormat.is24HourFormat(context))
        // Only a cancel clears the flag here. After a time is picked the dialog closes itself, and
        // the flag is left to onTimePicked, which the callers build from an action holding that
        // same flag.
        dialog.setOnCancelListener { shown.value = false }
        dialog.show()
        onDispose { dialog.dismiss() }
    }
}

/**
 * The when is exhaustive over the enum, so a new entry does not compile until it gets a label
 * here.
 */
private fun ReminderInAdvance.labelResId(): Int = when (this) {
    ReminderInAdvance.FIFTEEN_MINUTES -> R.string.reminder_in_advance_15_minutes
    ReminderInAdvance.THIRTY_MINUTES -> R.string.reminder_in_advance_30_minutes
    ReminderInAdvance.ONE_HOUR -> R.string.reminder_in_advance_1_hour
    ReminderInAdvance.TWO_HOURS -> R.string.reminder_in_advance_2_hours
    ReminderInAdvance.ONE_DAY -> R.string.reminder_in_advance_1_day
}
