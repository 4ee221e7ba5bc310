/*
 * Handles clicks on the workouts card, with the behaviour chosen by type. Type 0 logs an analytics
 * event when tracking is on and then opens workout info. Type 1 opens the workout history screen
 * with a push-in-from-right transition. Any other value opens workout info without logging. Every
 * branch reaches navigation through the card's presenter.
 */
package velrato.android.virtuagym.presentation.widget.card.workouts.view

import android.content.Intent
import android.view.View
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.widget.card.workouts.presenter.WorkoutsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.workouts.view.WorkoutsCard

class WorkoutsCardClickListener(
    val card: WorkoutsCard,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Show all
                val cardPresenter: WorkoutsCardPresenter = card.cardPresenter
                // Only the analytics step depends on tracking; navigation below runs either way.
                if (cardPresenter.isTrackingEnabled) {
                    // The builder starts from null and gets one parameter, content type "workout",
                    // before it is passed to logEvent.
                    val builder = AnalyticsParameterBuilder(null)
                    builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "workout")
                    val interactor: AnalyticsInteractor = cardPresenter.analyticsInteractor
                    interactor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, builder)
                }
                val navigator: Navigator = cardPresenter.navigator
                // This is the same call as the else branch, so type 0 differs only by the
                // analytics step above.
                navigator.navigateToWorkoutInfo(null, Timestamp.now())
            }
            1 -> {
                // Workout history
                val navigator: Navigator = card.cardPresenter.navigator
                // The navigator's own activity serves as the Intent's context for launching the
                // history screen.
                val activity = navigator.activity
                navigator.startActivity(
                    Intent(activity, WorkoutHistoryActivity::class.java),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
                )
            }
            else -> {
                // Show all, without analytics
                card.cardPresenter.navigator.navigateToWorkoutInfo(null, Timestamp.now())
            }
        }
    }
}
