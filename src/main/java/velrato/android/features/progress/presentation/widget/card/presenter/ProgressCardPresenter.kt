package velrato.android.features.progress.presentation.widget.card.presenter

import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Loads the card's metric (the weight) of the selected user over the last [TIME_FRAME_DAYS] days.
 * A pro metric of a user who isn't pro (the selected coach client, or the user) stays behind the
 * pro overlay.
 */
class ProgressCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var navigator: Navigator

    lateinit var view: ProgressCard

    var selectedBodyMetricDefinition: BodyMetricDefinition? = null

    /** The card's metric is a pro metric of a user who isn't pro. */
    var isLocked = false

    fun loadData() {
        presenterScope.launch {
            val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(METRIC_KEY)
            selectedBodyMetricDefinition = definition
            // From is 30 days of millis before the end of today, then moved to the start of its
            // day, so the whole first day is included.
            val to = Timestamp.now().endOfDay()
            val from = Timestamp.fromMillis(to.getMillis() - TIME_FRAME_DAYS * DAY_MILLIS).startOfDay()
            val values = bodyMetricRepository.getBodyMetrics(METRIC_KEY, userDetails.getSelectedUserId(), from, to)
                .sortedBy { it.logDate.getMillis() }
            val isPro = if (UserDetails.hasSelectedCoachClient()) coachClientRepository.getSelectedClient()?.isPremium == true else userDetails.isProUser
            view.showMetric(values, from, to)
            // A metric with no definition is never locked. Until the first load finishes isLocked
            // stays false, so a tap opens the detail screen.
            isLocked = definition?.isProMetric == true && !isPro
            view.showProOverlay(isLocked)
        }
    }

    /** Opens the values of the card's metric, or offers pro while the metric is locked. */
    fun onCardClicked() = if (isLocked) onBecomeProClicked() else navigator.openProgressTrackerDetail(METRIC_KEY)

    fun onBecomeProClicked() = navigator.openBecomePro(view.becomeProMessage)

    /** The change from the first to the last of [values], or null with fewer than two. */
    fun delta(values: List<BodyMetric>): Float? = if (values.size < 2) null else values.last().value - values.first().value

    interface View

    companion object {
        /**
         * The one key used for the definition, the values and the detail screen.
         */
        const val METRIC_KEY = "weight"
        const val TIME_FRAME_DAYS = 30L
        /**
         * 86,400,000 ms; a fixed length per day.
         */
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
