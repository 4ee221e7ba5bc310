/*
 * Draws a habit's settings from the view model's state and sends each tap back to it. Minus and
 * plus move the goal by one, each day cell toggles that day, and save stores the habit before
 * finishing the activity. Nothing is stored until save, and the top bar's back action finishes
 * without saving, dropping the edits.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.pro.duplex.R

/**
 * A habit's settings: its daily goal, the days of the week it is meant for, and a button that
 * stores them and closes the screen.
 */
@Composable
fun HabitSettingsDetailsScreen(viewModel: HabitSettingsDetailViewModel, activity: HabitSettingsDetailActivity) {
    // Recomposes whenever the view model's state changes, so the goal and the day colours follow
    // each tap.
    val state = viewModel.collectState()
    // The save coroutine runs in this composition's scope.
    val scope = rememberCoroutineScope()
    Column {
        VgTopAppBar(title = stringResource(HabitsWeekOverviewWidget.habitTypeName(state.habit.getHabitType()))) { activity.finish() }
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.habit_daily_goal))
            Row {
                TextButton(onClick = { viewModel.onDailyGoalChanged(-1f) }) { Text("-") }
                // The goal is shown truncated to a whole number, so 2.7 shows as 2. Pressing minus
                // at 1 stays at 1, because the view model clamps it.
                Text(state.dailyGoal.toInt().toString(), modifier = Modifier.padding(12.dp))
                TextButton(onClick = { viewModel.onDailyGoalChanged(1f) }) { Text("+") }
            }
            Text(stringResource(R.string.habit_preferred_days))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Days come in declared order, Monday first, each labelled by its value, 1 to 7.
                Habit.Day.values().forEach { day ->
                    val selected = day in state.preferredDays
                    // Background comes before padding in the modifier chain, so the colour and the
                    // clickable area cover the whole padded cell.
                    Text(
                        day.value,
                        color = if (selected) Color.White else Color.DarkGray,
                        modifier = Modifier
                            .background(if (selected) Color(0xFF2E7D32) else Color(0xFFE0E0E0))
                            .clickable { viewModel.onDayToggled(day) }
                            .padding(12.dp)
                    )
                }
            }
            // finish runs only after saveHabit returns, so the screen closes on the stored habit.
            Button(onClick = { scope.launch { viewModel.saveHabit(); activity.finish() } }) {
                Text(stringResource(R.string.save))
            }
        }
    }
}
