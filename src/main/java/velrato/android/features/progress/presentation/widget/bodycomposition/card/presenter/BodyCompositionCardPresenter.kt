package velrato.android.features.progress.presentation.widget.bodycomposition.card.presenter

import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Loads the selected user's latest total of each body composition (fat, fat-free, muscle, water,
 * bone); behind the pro gate (the selected coach client, or the user, isn't pro) the values stay
 * hidden. A tap opens the body composition screen.
 */
class BodyCompositionCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var navigator: Navigator

    lateinit var view: BodyCompositionCard

    fun loadData() {
        presenterScope.launch {
            val userId = userDetails.getSelectedUserId()
            // mapValues keeps TOTAL_KEYS' insertion order, so the rows come out fat, fat-free,
            // muscle, water, bone; a metric with no value maps to null. The keys are read one
            // after another.
            val totals = TOTAL_KEYS.mapValues { (_, key) -> bodyMetricRepository.getBodyMetric(key, userId) }
            // Values are loaded even without pro; the card hides them.
            val isPro = if (UserDetails.hasSelectedCoachClient()) coachClientRepository.getSelectedClient()?.isPremium == true else userDetails.isProUser
            view.showTotals(totals, isPro)
        }
    }

    /**
     * Opens the overview whether or not the user is pro.
     */
    fun onCardClicked() = navigator.openBodyCompositionOverview()

    interface View

    /**
     * The insertion order of this map is the order of the card's rows.
     */
    companion object {
        /** The metric that holds each composition's total. */
        val TOTAL_KEYS = linkedMapOf(
            BodyMetricTab.FAT to "fat_mass",
            BodyMetricTab.FAT_FREE to "fat_free_mass",
            BodyMetricTab.MUSCLE to "musclemass",
            BodyMetricTab.WATER to "tbw_water",
            BodyMetricTab.BONE to "bonemass",
        )
    }
}
