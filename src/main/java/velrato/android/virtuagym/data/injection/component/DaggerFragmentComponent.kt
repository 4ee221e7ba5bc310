/*
 * Fills the injectable fields of six fragment types, building presenters, interactors and
 * repositories as new instances on each inject call. The component is made for one fragment and an
 * application component. Screen-level providers come from a ScreenProviders that is built lazily
 * from that fragment's activity and reused by every later call on this component. Coach screens
 * take their sync manager and note dependencies from a CoachProviders over the application
 * component. Inject must run while the fragment is attached, because the providers need its
 * activity.
 */
package velrato.android.virtuagym.data.injection.component

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import dagger.internal.DaggerGenerated
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileRepository
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.ClubBannerItemPresenter
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.ui.activity.presentation.widget.bottomsheet.AiCoachPromotionBottomSheetFragment

/**
 * Builds what a screen's part needs on top of the app-wide component, for the fragment that
 * asks; nothing is cached.
 */
@DaggerGenerated
class DaggerFragmentComponent(
    @JvmField val applicationComponent: ApplicationComponent,
    @JvmField val fragment: Fragment
) : FragmentComponent {

    /**
     * Built on first read rather than at construction, so the component can be created before the
     * fragment is attached. The first access calls requireActivity, which throws
     * IllegalStateException if the fragment has no activity yet.
     */
    private val screen by lazy { ScreenProviders(applicationComponent, fragment.requireActivity()) }

    override fun inject(fragment: AiCoachPromotionBottomSheetFragment) {
        fragment.userDetails = screen.userDetails()
        fragment.navigator = screen.navigator()
    }

    override fun inject(fragment: CustomHomeScreenFragment) {
        // The presenter receives two home-screen interactors, a default one and a club one. Each
        // gets its own new ClubBannerInteractor and reads the primary color from the application
        // component.
        fragment.presenter = CustomHomeScreenPresenter().also {
            it.userDetails = screen.userDetails()
            it.defaultChsInteractor = CustomHomeScreenDefaultInteractor().also { interactor ->
                interactor.primaryColor = applicationComponent.primaryColor()
                interactor.bannerInteractor = ClubBannerInteractor()
                interactor.clubFeatures = screen.clubFeatures()
                interactor.userDetails = screen.userDetails()
                interactor.resourceRetriever = screen.resourceRetriever()
            }
            it.clubChsInteractor = CustomHomeScreenClubInteractor().also { interactor ->
                interactor.primaryColor = applicationComponent.primaryColor()
                // The tile repository is created per interactor and receives only the user
                // details.
                interactor.tileRepository = CustomHomeScreenTileRepository().also { repository -> repository.userDetails = screen.userDetails() }
                interactor.bannerInteractor = ClubBannerInteractor()
                interactor.userDetails = screen.userDetails()
            }
            it.clubFeatures = screen.clubFeatures()
            it.userMapper = screen.userMapper()
            it.analyticsInteractor = screen.analyticsInteractor()
            it.deeplinkHandler = screen.deeplinkHandler()
            it.navigator = screen.navigator()
            // A new SyncBus is created per presenter rather than taken from a provider, so it is a
            // distinct object from any bus made elsewhere in this component.
            it.syncBus = SyncBus()
        }
        fragment.externalActionHandler = screen.externalActionHandler()
        // The autologin generator is given the application context, not the fragment's activity.
        fragment.autologinUrlGenerator = AutologinUrlGenerator().also {
            it.context = applicationComponent.applicationContext()
            it.userDetails = screen.userDetails()
        }
        fragment.imageLoader = screen.imageLoader()
    }

    override fun inject(fragment: ClubBannerItemFragment) {
        fragment.presenter = ClubBannerItemPresenter().also {
            it.analyticsInteractor = screen.analyticsInteractor()
            it.deeplinkHandler = screen.deeplinkHandler()
        }
        fragment.imageLoader = screen.imageLoader()
    }

    override fun inject(fragment: CoachClientCoachingFragment) {
        // A fresh CoachProviders is built on every call for this single dependency.
        fragment.syncWorkerManager = CoachProviders(applicationComponent).syncWorkerManager()
        fragment.userDetails = screen.userDetails()
        // The host activity is cast here, so injection throws ClassCastException when the fragment
        // sits in an activity that is not an AppCompatActivity.
        fragment.activity = fragment.requireActivity() as AppCompatActivity
        fragment.tabTipPrefsInteractor = TabTipPrefsInteractor()
    }

    override fun inject(fragment: CoachClientPerformanceFragment) {
        fragment.presenter = CoachClientPerformancePresenter().also {
            it.clubFeatures = screen.clubFeatures()
            it.userDetails = screen.userDetails()
            it.tabTipPrefsInteractor = TabTipPrefsInteractor()
            it.syncWorkerManager = CoachProviders(applicationComponent).syncWorkerManager()
            // Unlike the coaching fragment, this presenter takes the activity without a cast.
            it.activity = fragment.requireActivity()
        }
    }

    override fun inject(fragment: CoachClientNoteOverviewFragment) {
        // One CoachProviders here serves the sync manager, note repository and note mapper,
        // whereas the other coach injections each build their own.
        val coach = CoachProviders(applicationComponent)
        fragment.presenter = NoteOverviewPresenter().also {
            it.syncWorkerManager = coach.syncWorkerManager()
            it.userDetails = screen.userDetails()
            it.navigator = screen.navigator()
            it.memberNoteRepository = coach.memberNoteRepository()
            it.memberNoteDataMapper = coach.memberNoteDataMapper()
        }
    }
}
