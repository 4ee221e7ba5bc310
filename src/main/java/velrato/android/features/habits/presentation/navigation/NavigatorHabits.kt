package velrato.android.features.habits.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Starts the habit screens from the screen [activity].
 */
class NavigatorHabits @Inject constructor(activity: Activity) : Navigator(activity) {

    /** Opens the settings of a habit the user has added. */
    fun openHabitSettings(habit: Habit) {
        // The habit goes in as a Serializable extra under EXTRA_HABIT, and
        // HabitSettingsDetailActivity casts it back, so Habit must stay serializable.
        startActivity(Intent(activity, HabitSettingsDetailActivity::class.java).putExtra(HabitSettingsDetailActivity.EXTRA_HABIT, habit), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }
}
