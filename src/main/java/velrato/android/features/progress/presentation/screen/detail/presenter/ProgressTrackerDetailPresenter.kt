package velrato.android.features.progress.presentation.screen.detail.presenter

import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The logged values of one body metric of the selected user, newest first, and the logging of a
 * new one. A pro metric of a user who isn't pro (the selected coach client, or the user) is not
 * logged: the user is offered pro.
 */
class ProgressTrackerDetailPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showBodyMetrics(bodyMetrics: List<BodyMetric>)

        /** Asks for a value, handed to [onValueEntered]. */
        fun showValueInput(onValueEntered: (Float) -> Unit)
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var navigator: Navigator

    /**
     * Both must be set before load() or onAddClicked(), or they throw
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    lateinit var type: String

    fun load() {
        presenterScope.launch {
            // From epoch millis 0 up to now, so every value logged so far is fetched, not a recent
            // window.
            val metrics = bodyMetricRepository.getBodyMetrics(type, userId(), Timestamp.fromMillis(0), Timestamp.now())
            // Sorted here by log time so the list is newest first whatever order the repository
            // returns.
            view.showBodyMetrics(metrics.sortedByDescending { it.logDate.getMillis() })
        }
    }

    /** The selected coach client, else the user. */
    private fun userId() = if (UserDetails.hasSelectedCoachClient()) userDetails.getSelectedUserId() else UserDetails.getUserId()

    /** Logs the value the user enters as today's, then shows the values again. */
    fun onAddClicked() {
        presenterScope.launch {
            // With a selected coach client, that client's premium flag decides; a client that
            // can't be found counts as not pro.
            val isPro = if (UserDetails.hasSelectedCoachClient()) coachClientRepository.getSelectedClient()?.isPremium == true else userDetails.isProUser
            // A type with no definition counts as not a pro metric, so its value can be logged.
            if (bodyMetricDefinitionRepository.getBodyMetricDefinition(type)?.isProMetric == true && !isPro) {
                navigator.openBecomePro(R.string.become_pro_progress_message)
                return@launch
            }
            view.showValueInput { value ->
                presenterScope.launch {
                    // userId() is read again when the value is entered, not when Add was tapped.
                    bodyMetricDataMapper.insert(BodyMetric(userId().toLong(), type, value, Timestamp.now(), null, true))
                    // load() starts its own coroutine and redraws the whole list, so the new value
                    // appears in date order.
                    load()
                }
            }
        }
    }
}
