/*
 * Loads the user's habits once, in onCreate, and builds one text row per HabitType into a
 * LinearLayout. Only the types the user already has are marked as added and made clickable. The
 * rows appear after the load finishes.
 */
package velrato.android.features.habits.presentation.screen.library

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The habit library: every kind of habit the app keeps, those the user has marked as added; a
 * tap on an added habit opens its settings.
 */
class HabitLibraryActivity : FitnessBaseActivity() {

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var navigator: NavigatorHabits

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the coroutine below reads habitInteractor and navigator.
        Injector.activityComponent(this).inject(this)
        setContentView(R.layout.activity_habit_library)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setTitle(R.string.habit_library_title)
        displayCancel(toolbar)
        // The coroutine is tied to the activity's lifecycle, so it is cancelled if the activity is
        // destroyed before the habits load.
        lifecycleScope.launch {
            // Keyed by type: if two habits share a type, the later one in the list is kept.
            val added = habitInteractor.getHabits().associateBy { it.getHabitType() }
            val list = findViewById<LinearLayout>(R.id.habit_library_list)!!
            // Rows follow the enum's declared order, whether or not the type is added.
            HabitType.values().forEach { type ->
                val name = getString(HabitsWeekOverviewWidget.habitTypeName(type))
                val habit = added[type]
                list.addView(TextView(this@HabitLibraryActivity).apply {
                    text = if (habit != null) "$name (${getString(R.string.habit_added)})" else name
                    habit?.let { setOnClickListener { navigator.openHabitSettings(habit) } }
                })
            }
        }
    }
}
