/*
 * Runs one coroutine that maps each of the user's habits to its HabitWeek for the current moment.
 * It hands the list to the callback, keeping the habits' order.
 */
package velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import javax.inject.Inject

/**
 * Loads this week of each of the user's habits for the week overview widget.
 */
class HabitsWeekOverviewWidgetPresenter @Inject constructor(val navigator: NavigatorHabits) : Presenter() {

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    fun loadHabitWeeks(onLoaded: (List<HabitWeek>) -> Unit) {
        presenterScope.launch {
            // The current moment is passed rather than a week start, while the streak code passes
            // Mondays to the same call.
            val today = Timestamp.now()
            onLoaded(habitWeekInteractor.habitInteractor.getHabits().map { habitWeekInteractor.getHabitWeek(it, today) })
        }
    }
}
