/*
 * Reads the habit from the intent, wraps it in a fresh view model with the injected
 * HabitInteractor, and hands both to the Compose screen, which calls finish on this activity when
 * done.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.view

import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailState
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.HabitSettingsDetailsScreen
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import javax.inject.Inject

/**
 * The settings of the habit handed in as `extra_habit`.
 */
class HabitSettingsDetailActivity : FitnessBaseActivity() {

    @Inject
    lateinit var habitInteractor: HabitInteractor

    lateinit var viewModel: HabitSettingsDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before habitInteractor is passed to the view model.
        Injector.activityComponent(this).inject(this)
        // Whatever starts this activity must put a Habit under EXTRA_HABIT, as
        // NavigatorHabits.openHabitSettings does; otherwise the cast fails.
        val habit = intent.getSerializableExtra(EXTRA_HABIT) as Habit
        // A new view model is made on every onCreate, so a recreated activity starts again from
        // the habit in the intent.
        viewModel = HabitSettingsDetailViewModel(HabitSettingsDetailState(habit), habitInteractor)
        setContent {
            FitnessAppTheme {
                HabitSettingsDetailsScreen(viewModel, this)
            }
        }
    }

    companion object {
        const val EXTRA_HABIT = "extra_habit"
    }
}
