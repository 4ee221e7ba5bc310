/*
 * Fills the fields of cards, widgets, forms and list rows by building their collaborators by hand
 * and assigning them, mostly as properties on the target and on its presenter. App-wide values
 * such as the application context, platform URL and colors come from applicationComponent.
 * Screen-bound objects come from a ScreenProviders built over the Activity found by unwrapping the
 * view's context. Coach objects come from CoachProviders. Several methods set a value on the card
 * first and then hand that same value to the presenter, so the order of assignments matters. Every
 * object constructed in this class is new on each call.
 */
package velrato.android.virtuagym.data.injection.component

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import dagger.internal.DaggerGenerated
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.virtuagym.presentation.widget.card.bmi.BmiCard
import velrato.android.features.progress.presentation.widget.bodycomposition.card.presenter.BodyCompositionCardPresenter
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.features.progress.presentation.widget.card.presenter.ProgressCardPresenter
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.bmi.BmiCardPresenter
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard

/**
 * Builds what a view or a list row needs on top of the app-wide component, for the view that
 * asks; nothing is cached.
 */
@DaggerGenerated
class DaggerViewComponent(
    @JvmField val applicationComponent: ApplicationComponent,
    @JvmField val view: View
) : ViewComponent {

    /**
     * Each holder gets its own ImageLoader from imageLoader(), so no loader is reused between
     * rows.
     */
    override fun inject(holder: ActivityListItemViewHolder) {
        holder.imageLoader = imageLoader()
    }

    /**
     * Built on the application context rather than the view's context, and given the platform URL
     * before any caller sees it.
     */
    private fun imageLoader() = ImageLoader(applicationComponent.applicationContext()).also { it.platformUrl = applicationComponent.platformUrl() }

    override fun inject(holder: CoachClientListAdapter.ViewHolder) {
        holder.imageLoader = imageLoader()
        holder.dataFormatter = DateFormatter()
    }

    /**
     * Returns a new UserDetails on every call, so each receiver has its own instance unless a
     * method passes one along, as inject(BmiCard) does.
     */
    private fun userDetails() = UserDetails().also {
        it.context = applicationComponent.applicationContext()
        it.resourceRetriever = applicationComponent.resourceRetriever()
    }

    /**
     * The card's userDetails and bmiInteractor are assigned first because the presenter block
     * reads them back from the card. As a result the presenter, its ClubFeatures and the unit
     * converter inside the body-metric repository all hold that one UserDetails, and the card and
     * presenter share one BmiInteractor.
     */
    override fun inject(card: BmiCard) {
        card.userDetails = userDetails()
        card.bmiInteractor = BmiInteractor()
        card.presenter = BmiCardPresenter().also {
            it.bmiInteractor = card.bmiInteractor
            it.clubFeatures = ClubFeatures().also { features ->
                features.userDetails = card.userDetails
                features.context = applicationComponent.applicationContext()
            }
            it.bodyMetricRepository = bodyMetricRepository(card.userDetails)
            it.syncBus = SyncBus()
            it.userDetails = card.userDetails
        }
    }

    /** The card's screen objects come from the activity that shows it. */
    override fun injectAiCoachPromotionCard(card: AiCoachPromotionCard) {
        // Starts at the view's context and steps to baseContext while the context is a
        // ContextWrapper, keeping the first Activity found. For example, an Activity wrapped in a
        // ContextThemeWrapper resolves to that Activity. If the chain holds no Activity, first()
        // throws NoSuchElementException.
        val activity = generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()
        // One ScreenProviders serves all four getters, but each getter still builds its own
        // objects, so card.userDetails and the UserDetails inside card.clubFeatures are separate
        // instances.
        val screen = ScreenProviders(applicationComponent, activity)
        card.navigator = screen.navigator()
        card.userDetails = screen.userDetails()
        card.analyticsInteractor = screen.analyticsInteractor()
        card.clubFeatures = screen.clubFeatures()
        card.accentColor = applicationComponent.accentColor()
    }

    override fun inject(widget: HabitsWeekOverviewWidget) {
        val activity = generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()
        // The navigator and its external action handler are both bound to the Activity found
        // above.
        val navigator = NavigatorHabits(activity).also { it.externalActionHandler = ScreenProviders(applicationComponent, activity).externalActionHandler() }
        widget.presenter = HabitsWeekOverviewWidgetPresenter(navigator).also {
            // Builds a new FitnessApplicationComponentImpl over applicationComponent only to read
            // getHabitWeekInteractor from it.
            it.habitWeekInteractor = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent).getHabitWeekInteractor()
        }
    }

    override fun inject(card: CoachSkillsCard) {
        // Each skills card presenter gets a new CoachDetailsBus of its own.
        card.presenter = CoachSkillsCardPresenter().also { it.coachDetailsBus = CoachDetailsBus() }
        card.primaryColor = applicationComponent.primaryColor()
    }

    override fun inject(card: CoachProfileHeaderCard) {
        card.presenter = CoachProfileHeaderCardPresenter().also {
            it.coachDetailsBus = CoachDetailsBus()
            // This ClubFeatures gets a fresh UserDetails from userDetails(), not one shared with
            // the card.
            it.clubFeatures = ClubFeatures().also { features ->
                features.userDetails = userDetails()
                features.context = applicationComponent.applicationContext()
            }
        }
        card.imageLoader = imageLoader()
    }

    /** The screen objects of a card come from the activity that shows it. */
    private fun screen() = ScreenProviders(applicationComponent, generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first())

    /**
     * Same shape as the other row holders: a new ImageLoader, UserDetails and DateFormatter per
     * holder.
     */
    override fun inject(holder: NoteOverviewAdapter.ViewHolder) {
        holder.imageLoader = imageLoader()
        holder.userDetails = userDetails()
        holder.dateFormatter = DateFormatter()
    }

    override fun inject(card: IntakeCard) {
        // Calls screen(), so it throws when the view's context chain has no Activity.
        card.presenter = CoachProviders(applicationComponent).intakePresenter(screen())
    }

    override fun inject(card: ConnectDisconnectWithCoachCard) {
        // One CoachProviders serves both coach lookups below, while screen() builds a new
        // ScreenProviders for the member repository.
        val coach = CoachProviders(applicationComponent)
        card.presenter = ConnectDisconnectWithCoachCardPresenter().also {
            it.coachDetailsBus = CoachDetailsBus()
            it.userDetails = userDetails()
            it.clubMemberCoachesRequester = coach.clubMemberCoachesRequester()
            it.clubMeRepository = coach.clubMemberRepository(screen())
        }
        card.imageLoader = imageLoader()
    }

    override fun inject(card: MedicalCard) {
        card.presenter = CoachProviders(applicationComponent).medicalInfoPresenter(screen())
    }

    /**
     * The IBAN requester gets its retrofit factory from a new CoachProviders. No screen() call is
     * made here, so this method works whatever the view's context is.
     */
    override fun inject(form: velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm) {
        form.presenter = velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter().also {
            it.ibanValidationRequester = velrato.android.common.domain.ibanvalidation.IbanValidationRequester().also { requester ->
                requester.monolithRetrofitFactory = CoachProviders(applicationComponent).monolithRetrofitFactory()
            }
        }
    }

    override fun inject(card: ActivateCoachClientCard) {
        card.presenter = CoachProviders(applicationComponent).activateCoachClientPresenter(screen())
    }

    /**
     * Returns a new repository and mapper on each call, so the converter inside
     * bodyMetricRepository and ProgressCardPresenter never hold the same one.
     */
    private fun bodyMetricDefinitionRepository() = BodyMetricDefinitionRepository().also { it.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper() }

    /**
     * Nests repository, mapper and unit converter. The given UserDetails reaches only the
     * converter, which also gets its own definition repository.
     */
    private fun bodyMetricRepository(userDetails: UserDetails) = BodyMetricRepository().also { repository ->
        repository.bodyMetricMapper = BodyMetricMapper().also { mapper ->
            mapper.bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter().also { converter ->
                converter.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository()
                converter.userDetails = userDetails
            }
        }
    }

    override fun inject(card: ProgressCard) {
        // screen is taken once, so userDetails and navigator come from the same ScreenProviders.
        // it.userDetails is set before bodyMetricRepository reads it, so the converter shares the
        // presenter's UserDetails.
        val screen = screen()
        card.dateFormatter = DateFormatter()
        card.presenter = ProgressCardPresenter().also {
            it.userDetails = screen.userDetails()
            it.bodyMetricRepository = bodyMetricRepository(it.userDetails)
            it.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository()
            it.coachClientRepository = CoachProviders(applicationComponent).coachClientRepository()
            it.navigator = screen.navigator()
        }
    }

    override fun inject(card: BodyCompositionCard) {
        // Same wiring as inject(ProgressCard), without a definition repository or date formatter.
        val screen = screen()
        card.presenter = BodyCompositionCardPresenter().also {
            it.userDetails = screen.userDetails()
            it.bodyMetricRepository = bodyMetricRepository(it.userDetails)
            it.coachClientRepository = CoachProviders(applicationComponent).coachClientRepository()
            it.navigator = screen.navigator()
        }
    }

    /**
     * This card and the StatisticsCard get a bare new UserDetails and need no Activity.
     */
    override fun inject(card: HistoryCard) {
        card.dateFormatter = DateFormatter()
        card.presenter = HistoryCardPresenter().also { it.userDetails = userDetails() }
    }

    override fun inject(card: StatisticsCard) {
        card.presenter = StatisticsCardPresenter().also { it.userDetails = userDetails() }
    }

    override fun inject(card: NutritionHistoryCard) {
        card.presenter = NutritionHistoryCardPresenter().also { it.coachClientRepository = CoachProviders(applicationComponent).coachClientRepository() }
    }

    override fun inject(card: velrato.android.virtuagym.presentation.widget.card.workouts.view.WorkoutsCard) {
        // The presenter takes the navigator and the analytics interactor through its constructor,
        // both from one ScreenProviders.
        val screen = screen()
        card.cardPresenter = velrato.android.virtuagym.presentation.widget.card.workouts.presenter.WorkoutsCardPresenter(screen.navigator(), screen.analyticsInteractor())
    }
}
