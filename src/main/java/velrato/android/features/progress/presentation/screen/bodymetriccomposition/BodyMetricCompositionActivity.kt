/*
 * Hosts the body composition screen. It injects its dependencies, builds the view model from an
 * initial state and draws the Compose screen. A coroutine then fills in the selected coach client
 * and loads the metrics. The Compose screen and the overview fragment reach this activity through
 * their context to read its view model, navigator and fragment.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.view.BodyMetricCompositionScreen
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The body composition screen: an overview tab (the body composition fragment) and one tab per
 * composition (fat, fat-free, muscle, water, bone) drawn on the selected user's avatar.
 */
class BodyMetricCompositionActivity : BaseActivity() {

    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var measurementDataMapper: MeasurementDataMapper
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Set in onCreate; the screen and the overview fragment read it, so neither may touch it
     * before then.
     */
    lateinit var viewModel: BodyMetricCompositionViewModel

    /**
     * Created on the first call to getBodyCompositionFragment; the same instance is returned
     * afterwards.
     */
    private val bodyCompositionFragment by lazy { BodyCompositionFragment() }

    /** The OVERVIEW tab's content, one fragment for the screen's life. */
    fun getBodyCompositionFragment(): Fragment = bodyCompositionFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the injected fields that the view model construction below reads, so it has to run
        // first.
        Injector.activityComponent(this).inject(this)
        // Starts with every tab in declaration order, the selected gender (or MALE when none is
        // set) and the user's own pro flag. The coach client fields are filled in later.
        viewModel = BodyMetricCompositionViewModel(
            BodyMetricCompositionState.EMPTY.copy(
                bodyMetricTabs = Companion.BodyMetricTab.entries,
                userGender = userDetails.getSelectedGender() ?: Gender.MALE,
                isUserPro = userDetails.isProUser
            ),
            bodyMetricRepository,
            bodyMetricDefinitionRepository,
            measurementDataMapper,
            userDetails,
            navigator
        )
        // The screen first draws this initial state; the coroutine below updates it.
        setContent {
            FitnessAppTheme {
                BodyMetricCompositionScreen(viewModel, imageLoader)
            }
        }
        lifecycleScope.launch {
            // With a selected client, the title, avatar and pro gate switch to that client. A
            // missing name or avatar becomes an empty string.
            coachClientRepository.getSelectedClient()?.let { client ->
                viewModel.updateState(
                    viewModel.state.value.copy(
                        isCoachClientSelected = true,
                        coachClientName = client.firstName.orEmpty(),
                        coachClientPicture = client.avatar.orEmpty(),
                        isCoachClientPro = client.isPremium
                    )
                )
            }
            // Runs after the client update on either path, so metrics load whether or not a client
            // is selected.
            viewModel.getAllBodyMetric()
        }
    }

    /**
     * The order of BodyMetricTab sets the order and indices of the tab row. The fragment, the card
     * widget and cardsOf all key on these entries.
     */
    companion object {
        /** The screen's tabs, titled [titleResId]. */
        enum class BodyMetricTab(val titleResId: Int) {
            /**
             * OVERVIEW has no cards: cardsOf returns null for it and the fragment filters it out.
             */
            OVERVIEW(R.string.body_metric_tab_overview),
            FAT(R.string.body_metric_tab_fat),
            FAT_FREE(R.string.body_metric_tab_fat_free),
            MUSCLE(R.string.body_metric_tab_muscle),
            WATER(R.string.body_metric_tab_water),
            BONE(R.string.body_metric_tab_bone)
        }
    }
}
