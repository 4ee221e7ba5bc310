/*
 * Builds the card in initView; load then asks the presenter for this week of every habit, and
 * showHabitWeeks rebuilds the list from the result. The promotion stays hidden until that result
 * arrives. It is shown only when the list is empty and the profile.empty_habit_promotion_shown
 * setting is false. habitTypeName also names habits for the library and settings screens.
 */
package velrato.android.features.habits.presentation.widget.habitsweekoverview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import app.habits.widget.WeekOverviewClickListener
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.habits.databinding.WidgetHabitsWeekOverviewBinding
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * This week of each of the user's habits, with a button to the habit library. A user without
 * habits sees the empty habit promotion until they close it.
 */
class HabitsWeekOverviewWidget(context: Context, attrs: AttributeSet?) : BaseCardView(context, attrs) {

    @Inject
    lateinit var presenter: HabitsWeekOverviewWidgetPresenter

    lateinit var binding: WidgetHabitsWeekOverviewBinding

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        binding = WidgetHabitsWeekOverviewBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setTitle(context.getString(R.string.habits_week_overview_title))
        // Hidden from the start so the promotion does not appear before the habits load.
        binding.promotionContainer.gone()
        binding.habitLibraryButton.setOnClickListener(WeekOverviewClickListener(this, 0))
        binding.promotionCloseButton.setOnClickListener(WeekOverviewClickListener(this, 1))
    }

    override fun load() {
        presenter.loadHabitWeeks(::showHabitWeeks)
    }

    fun showHabitWeeks(habitWeeks: List<HabitWeek>) {
        // Cleared first so a repeated load replaces the rows instead of adding to them.
        binding.habitWeekList.removeAllViews()
        habitWeeks.forEach { week ->
            binding.habitWeekList.addView(TextView(context).apply { text = describe(week) })
        }
        val promotionShown = VelratoAppBase.getBooleanSetting("profile.empty_habit_promotion_shown", false)
        // Each load sets the promotion again, so it is hidden once the user has any habit or the
        // setting is true.
        if (habitWeeks.isEmpty() && !promotionShown) binding.promotionContainer.visible() else binding.promotionContainer.gone()
    }

    /** The habit's name and the days of this week its goal was reached, "Steps: 1 3" for Monday and Wednesday. */
    private fun describe(week: HabitWeek): String {
        val name = context.getString(habitTypeName(week.habit.getHabitType()))
        // Goes through the days in declared order, so the output is Monday first whatever order
        // the set holds.
        val days = Habit.Day.values().filter { it in week.completedDays }.joinToString(" ") { it.value }
        return "$name: $days"
    }

    companion object {
        /**
         * Returns a string resource id. The when has no else, so a new HabitType fails to compile
         * until it gets a branch here.
         */
        fun habitTypeName(type: HabitType): Int = when (type) {
            HabitType.WORKOUT -> R.string.habit_type_workout
            HabitType.ACTIVE_MINUTES -> R.string.habit_type_active_minutes
            HabitType.STEPS -> R.string.habit_type_steps
            HabitType.WEIGH_IN -> R.string.habit_type_weigh_in
        }
    }
}
