package velrato.android.virtuagym.presentation.widget.card.workouts.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.workouts.view.WorkoutsCard

/**
 * The workouts card's presenter: what the card's buttons (`WorkoutsCardClickListener`)
 * open the workouts and the history with, and whether "show all" is reported.
 */
class WorkoutsCardPresenter(val navigator: Navigator, val analyticsInteractor: AnalyticsInteractor) {

    /** Whether a tap on "show all" is reported; the screen that shows the card decides. */
    var isTrackingEnabled = false

    lateinit var view: WorkoutsCard
}
