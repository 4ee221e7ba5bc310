/*
 * Handles the habits week overview widget's clicks, with action choosing the behaviour. Action 0
 * opens the habit library screen with a push-in-from-right transition. Any other value saves a
 * setting that marks the empty habit promotion as shown and then animates the promotion container
 * out of view.
 */
package app.habits.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.InitClickListenerAnimationListener

/**
 * Click listeners for the habit library button and the empty habit promotion
 */
class WeekOverviewClickListener(val widget: HabitsWeekOverviewWidget, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            0 -> {
                // The navigator's activity is used both to build the intent and to launch it.
                val navigator = widget.presenter.navigator
                val activity: Activity = navigator.activity
                val intent = Intent(activity, HabitLibraryActivity::class.java)
                val transition: ActivityTransition? = ActivityTransition.PUSH_IN_FROM_RIGHT
                navigator.activity.startActivity(intent)
                if (transition != null) {
                    // overridePendingTransition is called right after startActivity, so the enter
                    // and exit animations apply to this launch.
                    navigator.activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
                }
            }
            else -> {
                with(widget) {
                    // Remember that the promotion was shown, then slide it out
                    VelratoAppBase.setBooleanSetting("profile.empty_habit_promotion_shown", true)
                    // Over 200 ms the container scales horizontally to zero while it moves right
                    // by its own current width, so it slides fully out of view; the listener built
                    // with this widget receives the animation callbacks.
                    binding.promotionContainer.animate().scaleX(0f).translationX(binding.promotionContainer.width.toFloat()).setDuration(200).setListener(InitClickListenerAnimationListener(this))
                }
            }
        }
    }
}
