/*
 * Builds coaching repositories, mappers, API clients and presenters by hand, setting each
 * dependency as a property right after construction. When one factory needs another object, it
 * calls that object's factory again, so a medical info repository and an intake presenter built
 * from one CoachProviders each hold their own coach client repository. App-wide values come from
 * the ApplicationComponent: resource retriever, application context and platform URL. Screen-bound
 * parts come from the ScreenProviders that the presenter factories take as an argument: navigator,
 * club features, analytics and user details.
 */
package velrato.android.virtuagym.data.injection.component

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.coaching.domain.model.goal.CoachClientGoalInteractor
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.CoachClientActivationInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus

/**
 * Builds the coaching objects that the screens' components hand out, wired as the fitness app's
 * component wires them; each call gives a new one.
 */
class CoachProviders(private val applicationComponent: ApplicationComponent) {

    fun coachClientRepository() = CoachClientRepository().also { it.coachClientMapper = CoachClientMapper() }

    fun coachClientDataMapper() = CoachClientDataMapper().also { it.coachClientMapper = CoachClientMapper() }

    /**
     * Calls coachClientRepository() for a fresh instance, so this repository shares no coach
     * client repository or mapper with any other object built here.
     */
    fun medicalInfoRepository() = MedicalInfoRepository().also {
        it.medicalInfoMapper = MedicalInfoMapper()
        it.coachClientRepository = coachClientRepository()
    }

    fun medicalInfoDataMapper() = MedicalInfoDataMapper().also {
        it.medicalInfoMapper = MedicalInfoMapper()
        it.coachClientRepository = coachClientRepository()
    }

    fun medicalInfoFactory() = MedicalInfoFactory().also { it.coachClientRepository = coachClientRepository() }

    fun memberNoteRepository() = MemberNoteRepository().also {
        it.memberNoteMapper = MemberNoteMapper()
        it.coachClientRepository = coachClientRepository()
    }

    /**
     * The goal interactor gets its own medical info repository, which carries yet another coach
     * client repository. It also gets a new GoalRetrieveInteractor on the app-wide resource
     * retriever.
     */
    fun coachClientGoalInteractor() = CoachClientGoalInteractor().also {
        it.medicalInfoRepository = medicalInfoRepository()
        it.goalRetrieveInteractor = GoalRetrieveInteractor().also { goals -> goals.resourceRetriever = applicationComponent.resourceRetriever() }
    }

    fun syncWorkerManager() = SyncWorkerManager().also { it.context = applicationComponent.applicationContext() }

    /**
     * Two separate goal interactors end up in this presenter: goalInteractor, set below, and the
     * GoalRetrieveInteractor inside clientGoalInteractor; they share no state.
     */
    fun intakePresenter(screen: ScreenProviders) = IntakePresenter().also {
        it.resourceRetriever = applicationComponent.resourceRetriever()
        // The model's repository and data mapper are separate instances, each with its own coach
        // client repository.
        it.model = IntakeModel().also { model ->
            model.medicalInfoRepository = medicalInfoRepository()
            model.dataMapper = medicalInfoDataMapper()
        }
        it.navigator = screen.navigator()
        it.factory = medicalInfoFactory()
        it.clubFeatures = screen.clubFeatures()
        it.goalInteractor = GoalRetrieveInteractor().also { goals -> goals.resourceRetriever = applicationComponent.resourceRetriever() }
        it.clientGoalInteractor = coachClientGoalInteractor()
        it.analyticsInteractor = screen.analyticsInteractor()
    }

    /**
     * Same model shape as the intake presenter, plus the screen's external action handler. Unlike
     * intake, it gets no goal interactors and no club features.
     */
    fun medicalInfoPresenter(screen: ScreenProviders) = MedicalInfoPresenter().also {
        it.model = MedicalInfoModel().also { model ->
            model.medicalInfoRepository = medicalInfoRepository()
            model.dataMapper = medicalInfoDataMapper()
        }
        it.resourceRetriever = applicationComponent.resourceRetriever()
        it.navigator = screen.navigator()
        it.factory = medicalInfoFactory()
        it.externalActionHandler = screen.externalActionHandler()
        it.analyticsInteractor = screen.analyticsInteractor()
    }

    fun activateCoachClientPresenter(screen: ScreenProviders) = ActivateCoachClientPresenter().also {
        it.coachClientRepository = coachClientRepository()
        // The activation interactor gets a coach API client built here, which in turn builds its
        // own MonolithRetrofitFactory.
        it.coachClientActivationInteractor = CoachClientActivationInteractor().also { interactor ->
            interactor.coachApiClient = coachApiClient()
            interactor.coachClientDataMapper = coachClientDataMapper()
        }
        it.analyticsInteractor = screen.analyticsInteractor()
        // The bus is new for each presenter and is not handed to any other object built in this
        // class.
        it.activateClientBus = ActivateClientBus()
        it.navigator = screen.navigator()
    }

    fun memberNoteDataMapper() = MemberNoteDataMapper().also { it.memberNoteMapper = MemberNoteMapper() }

    fun clubMemberCoachesRequester() = ClubMemberCoachesRequester().also { it.coachApiClient = coachApiClient() }

    /**
     * Takes ScreenProviders only for the user details; the mapper is new on each call.
     */
    fun clubMemberRepository(screen: ScreenProviders) = ClubMemberRepository().also {
        it.clubMemberMapper = ClubMemberMapper()
        it.userDetails = screen.userDetails()
    }

    fun coachApiClient() = CoachApiClient().also { it.monolithRetrofitFactory = monolithRetrofitFactory() }

    /**
     * Each call assembles a new Retrofit factory. It uses the app component's platform URL and
     * application context, plus freshly built credential, act-as-other-account,
     * certificate-transparency and app-information providers. Every coachApiClient() call
     * therefore carries its own factory.
     */
    fun monolithRetrofitFactory() = MonolithRetrofitFactory().also {
        it.platformUrl = applicationComponent.platformUrl()
        it.userCredentialsProvider = UserCredentialsProvider()
        it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        it.certificateTransparencyProvider = CertificateTransparencyProvider()
        it.appInformationProvider = AppInformationProvider()
        it.context = applicationComponent.applicationContext()
    }
}
