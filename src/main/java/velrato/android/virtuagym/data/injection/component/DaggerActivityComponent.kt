/*
 * Wires each screen by hand: every inject override constructs presenters, repositories, mappers
 * and interactors, sets their dependencies as properties and assigns the results to the activity.
 * Parts used by several screens come from three provider groups created with the component: coach,
 * screen and workout. App-scoped objects come from the ApplicationComponent or from a
 * FitnessApplicationComponentImpl made over it on the spot. Most calls construct a new object, so
 * two fields filled by separate calls hold different instances. Where one instance must be shared,
 * the code keeps it in a local or reads back a field it already set.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.Activity
import dagger.internal.DaggerGenerated
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingActivityInteractor
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingInteractor
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.features.devices.domain.api.fitzone.zones.requester.FitzoneZoneRequester
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.FitzoneSelectionItemInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.view.menu.TrainingDetailBottomMenuPresenter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import androidx.appcompat.app.AppCompatActivity
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model.CheckInBarcodeCreateInteractor
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodeGetInteractor
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity

import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.progress.presentation.screen.detail.presenter.ProgressTrackerDetailPresenter
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper

/**
 * Builds what a screen needs on top of the app-wide component, for the activity that
 * asks; nothing is cached.
 */
@DaggerGenerated
class DaggerActivityComponent(
    @JvmField val applicationComponent: ApplicationComponent,
    @JvmField val activity: Activity
) : ActivityComponent {

    /**
     * The coach factories need only the app-wide component; its presenter factories take screen as
     * an argument for the navigator, analytics and other activity-bound parts.
     */
    private val coach = CoachProviders(applicationComponent)
    /**
     * These two groups are built on the component's own activity, not on the one passed to an
     * inject call. Inside each override the parameter named activity shadows this property, so the
     * groups' activity-bound objects match the injected screen only when the component was made
     * for that same activity.
     */
    private val screen = ScreenProviders(applicationComponent, activity)
    private val workout = WorkoutProviders(applicationComponent, activity)

    override fun inject(activity: HabitLibraryActivity) {
        // A new FitnessApplicationComponentImpl is built over the app component only to reach the
        // habit week interactor, and just its inner habitInteractor is kept. The habit settings
        // screen repeats this with another impl.
        activity.habitInteractor = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent).getHabitWeekInteractor().habitInteractor
        // The navigator is built on the screen being injected, with the screen group's external
        // action handler.
        activity.navigator = NavigatorHabits(activity).also { it.externalActionHandler = screen.externalActionHandler() }
    }

    override fun inject(activity: ProgressTrackerDetailActivity) {
        activity.presenter = ProgressTrackerDetailPresenter().also {
            it.userDetails = screen.userDetails()
            it.bodyMetricDefinitionRepository = BodyMetricDefinitionRepository().also { repository -> repository.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper() }
            // The unit converter reads bodyMetricDefinitionRepository and userDetails back from
            // the presenter, so converter and presenter share those instances. This relies on both
            // being assigned on the lines above; moving them below would hand the converter fields
            // not yet set.
            it.bodyMetricRepository = BodyMetricRepository().also { repository ->
                repository.bodyMetricMapper = BodyMetricMapper().also { mapper ->
                    mapper.bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter().also { converter ->
                        converter.bodyMetricDefinitionRepository = it.bodyMetricDefinitionRepository
                        converter.userDetails = it.userDetails
                    }
                }
            }
            // Comes from a separate app component impl, not from the body metric repository wired
            // just above.
            it.bodyMetricDataMapper = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent).getBodyMetricDataMapper()
            // A fresh coach client repository from CoachProviders, not shared with any other
            // object in this presenter.
            it.coachClientRepository = coach.coachClientRepository()
            it.navigator = screen.navigator()
        }
    }

    override fun inject(activity: HabitSettingsDetailActivity) {
        activity.habitInteractor = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent).getHabitWeekInteractor().habitInteractor
    }

    override fun inject(activity: ConnectionOverviewActivity) {
        activity.healthConnect = HealthConnect().also {
            it.context = applicationComponent.applicationContext()
            it.clubFeatures = screen.clubFeatures()
            it.userDetails = screen.userDetails()
            it.resourceRetriever = applicationComponent.resourceRetriever()
        }
        // The presenter takes healthConnect from the activity field set just above, so screen and
        // presenter share one HealthConnect. Building the presenter first would read that field
        // before it is assigned.
        activity.presenter = ConnectionOverviewPresenter().also {
            it.connectionOverviewModel = ConnectionOverviewModel()
            it.healthConnect = activity.healthConnect
        }
    }

    override fun inject(activity: BodyMetricCompositionActivity) {
        activity.userDetails = screen.userDetails()
        activity.bodyMetricDefinitionRepository = BodyMetricDefinitionRepository().also { it.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper() }
        // Same nesting as in the progress tracker presenter. Here the converter reads the
        // activity's own userDetails and definition repository, assigned on the two lines above,
        // and so shares them with the screen.
        activity.bodyMetricRepository = BodyMetricRepository().also { repository ->
            repository.bodyMetricMapper = BodyMetricMapper().also { mapper ->
                mapper.bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter().also { converter ->
                    converter.bodyMetricDefinitionRepository = activity.bodyMetricDefinitionRepository
                    converter.userDetails = activity.userDetails
                }
            }
        }
        // Formats measurements with the app-wide resource retriever.
        activity.measurementDataMapper = MeasurementDataMapper().also { it.resourceRetriever = applicationComponent.resourceRetriever() }
        activity.coachClientRepository = coach.coachClientRepository()
        activity.navigator = screen.navigator()
        activity.imageLoader = screen.imageLoader()
    }

    override fun inject(activity: EditMedicalInfoActivity) {
        // All of this screen's wiring lives in CoachProviders.medicalInfoPresenter, which receives
        // the screen group.
        activity.presenter = coach.medicalInfoPresenter(screen)
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity) {
        activity.navigator = screen.navigator()
        activity.imageLoader = screen.imageLoader()
        // Built with no dependencies set. Every screen here that takes a FitnessImageInteractor
        // gets a new one.
        activity.interactor = velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor()
        activity.leaderboardApiRepository = velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository().also { it.retrofitApiClient = screen.retrofitApiClient() }
        // Primary and accent colours come straight from the app-wide component, not from the
        // screen group.
        activity.primaryColor = applicationComponent.primaryColor()
        activity.accentColor = applicationComponent.accentColor()
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity) {
        activity.retrofitApiClient = screen.retrofitApiClient()
        activity.interactor = velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor()
        activity.accentColor = applicationComponent.accentColor()
        activity.imageLoader = screen.imageLoader()
        activity.deeplinkHandler = screen.deeplinkHandler()
        activity.navigator = screen.navigator()
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity) {
        activity.navigator = screen.navigator()
        activity.retrofitApiClient = screen.retrofitApiClient()
        activity.imageLoader = screen.imageLoader()
        activity.deeplinkHandler = screen.deeplinkHandler()
        // A fresh duration formatter on the app-wide resource retriever; the date formatter below
        // is built with no wiring.
        activity.durationFormatter = velrato.android.common.domain.conversion.DurationFormatter().also { it.resourceRetriever = applicationComponent.resourceRetriever() }
        activity.dateFormatter = DateFormatter()
        activity.pollApiRepository = velrato.android.common.domain.api.media.client.PollApiRepository()
        activity.interactor = velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor()
        activity.primaryColor = applicationComponent.primaryColor()
        activity.accentColor = applicationComponent.accentColor()
        activity.analyticsInteractor = screen.analyticsInteractor()
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity) {
        activity.navigator = screen.navigator()
        activity.retrofitApiClient = screen.retrofitApiClient()
        activity.imageLoader = screen.imageLoader()
        activity.deeplinkHandler = screen.deeplinkHandler()
        activity.dateFormatter = DateFormatter()
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity) {
        activity.retrofitApiClient = screen.retrofitApiClient()
        activity.imageLoader = screen.imageLoader()
        activity.interactor = velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor()
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity) {
        // This screen needs only the navigator.
        activity.navigator = screen.navigator()
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity) {
        activity.navigator = screen.navigator()
        activity.retrofitApiClient = screen.retrofitApiClient()
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity) {
        activity.retrofitApiClient = screen.retrofitApiClient()
        activity.navigator = screen.navigator()
        activity.interactor = velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor()
    }

    override fun inject(activity: NotificationCenterActivity) {
        activity.presenter = NotificationCenterPresenter().also {
            // Built inline with the same wiring coach.syncWorkerManager() gives: a
            // SyncWorkerManager on the application context. The training details and schedule
            // event screens also build it inline.
            it.syncWorkerManager = SyncWorkerManager().also { manager -> manager.context = applicationComponent.applicationContext() }
            it.notificationMapper = NotificationMapper()
        }
        activity.deeplinkHandler = screen.deeplinkHandler()
    }

    override fun inject(activity: CheckInBarcodesActivity) {
        activity.presenter = CheckInBarcodesPresenter().also {
            it.navigator = screen.navigator()
            // The barcode getter's only dependency is a new CheckInBarcodeMapper.
            it.checkInBarcodeGetInteractor = CheckInBarcodeGetInteractor().also { interactor -> interactor.mapper = CheckInBarcodeMapper() }
        }
    }

    override fun inject(activity: CheckInCheckInBarcodeCreateActivity) {
        activity.presenter = CheckInBarcodeCreatePresenter().also {
            it.navigator = screen.navigator()
            // The create interactor needs only the app-wide resource retriever.
            it.checkInBarcodeCreateInteractor = CheckInBarcodeCreateInteractor().also { interactor -> interactor.resourceRetriever = applicationComponent.resourceRetriever() }
        }
    }

    override fun inject(activity: WorkoutDetailActivity) {
        activity.presenter = WorkoutDetailPresenter().also {
            it.navigator = screen.navigator()
            // Most workout parts come from WorkoutProviders, whose activity-bound objects are tied
            // to the component's activity.
            it.retrieveInteractor = workout.workoutDetailRetrieveInteractor()
            // A new SyncBus owned by this presenter; no other object built here receives it.
            it.syncBus = SyncBus()
            it.planDefinitionApiRepository = workout.planDefinitionApiRepository()
            it.planDefinitionDataMapper = workout.planDefinitionDataMapper()
            it.planDefinitionRepository = workout.planDefinitionRepository()
            it.workoutInteractor = workout.workoutInteractor()
            it.copyWorkoutInteractor = workout.copyWorkoutInteractor()
            it.analyticsInteractor = screen.analyticsInteractor()
            it.userDetails = screen.userDetails()
            it.scheduleWorkout = workout.scheduleWorkoutInteractor()
            // The checker works on the application context, while the permission requester below
            // is built on the screen itself.
            it.permissionChecker = PermissionChecker(applicationComponent.applicationContext())
        }
        // The dialog factory, pro controller and permission requester are built on the inject
        // parameter, the screen being wired.
        activity.dialogFactory = DialogFactory(activity)
        activity.becomeProController = BecomeProController(activity)
        activity.dateFormatter = DateFormatter()
        activity.permissionRequester = PermissionRequester(activity)
        // screen.userDetails() is called separately for the presenter and for the activity.
        activity.userDetails = screen.userDetails()
        activity.imageLoader = screen.imageLoader()
    }

    override fun inject(activity: ScheduleWorkoutActivity) {
        activity.scheduleWorkoutInteractor = workout.scheduleWorkoutInteractor()
        activity.planDefinitionRepository = workout.planDefinitionRepository()
    }

    override fun inject(activity: SelectCoachClientActivity) {
        activity.presenter = SelectCoachClientPresenter().also {
            // Repository and data mapper come from separate coach factory calls, each with its own
            // CoachClientMapper.
            it.coachClientRepository = coach.coachClientRepository()
            it.coachClientDataMapper = coach.coachClientDataMapper()
        }
    }

    override fun inject(activity: EditIntakeActivity) {
        // Entirely wired by CoachProviders.intakePresenter.
        activity.presenter = coach.intakePresenter(screen)
    }

    override fun inject(activity: CoachDetailActivity) {
        activity.presenter = CoachDetailPresenter().also {
            // A new CoachDetailsBus for this presenter only.
            it.coachDetailsBus = CoachDetailsBus()
            it.clubMemberCoachesRequester = coach.clubMemberCoachesRequester()
            // Needs the screen group because the club member repository takes its user details
            // from it.
            it.clubMemberRepository = coach.clubMemberRepository(screen)
        }
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity) {
        activity.presenter = velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter().also {
            // The API client, repository and data mapper come from three separate factory calls;
            // the client brings its own Retrofit factory.
            it.coachApiClient = coach.coachApiClient()
            it.coachClientRepository = coach.coachClientRepository()
            it.coachClientDataMapper = coach.coachClientDataMapper()
        }
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.coach.register.main.view.RegisterNewCoachActivity) {
        activity.presenter = velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter().also {
            it.coachApiClient = coach.coachApiClient()
            // A new bus for this presenter only.
            it.registerNewCoachBus = velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus()
        }
    }

    override fun inject(activity: velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity) {
        activity.presenter = velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter.ProIntakePresenter().also {
            it.userDetails = screen.userDetails()
            // The pro interactor gets its SyncWorkerManager from the coach group, built on the
            // application context like those created inline elsewhere here.
            it.becomeProInteractor = velrato.android.common.domain.pro.BecomeProInteractor().also { interactor -> interactor.syncWorkerManager = coach.syncWorkerManager() }
        }
    }

    override fun inject(activity: ComposeNoteActivity) {
        // memberNoteRepository() builds its own coach client repository internally. The screen
        // thus holds two independent coach client repositories: that one and the one assigned two
        // lines below.
        activity.memberNoteRepository = coach.memberNoteRepository()
        activity.memberNoteDataMapper = coach.memberNoteDataMapper()
        activity.coachClientRepository = coach.coachClientRepository()
    }

    override fun inject(activity: CoachClientDetailActivity) {
        activity.imageLoader = screen.imageLoader()
        activity.presenter = CoachClientDetailPresenter().also {
            it.resourceRetriever = applicationComponent.resourceRetriever()
            it.clubFeatures = screen.clubFeatures()
            it.imagePickerController = ImagePickerController(activity)
            // The presenter holds the screen itself, alongside an image picker controller built on
            // it.
            it.activity = activity
            it.bitmapResizer = BitmapResizer()
            it.memberPictureInteractor = MemberPictureInteractor().also { interactor ->
                interactor.coachApiClient = coach.coachApiClient()
                // The picture interactor gets its own coach client repository, API client and
                // mapper. The presenter's coachClientRepository below is another instance from a
                // second factory call.
                interactor.coachClientRepository = coach.coachClientRepository()
                interactor.coachClientDataMapper = coach.coachClientDataMapper()
            }
            it.memberPermissionsRepository = MemberPermissionsRepository()
            it.userDetails = screen.userDetails()
            // The network detector runs on the application context.
            it.networkDetector = NetworkDetector().also { detector -> detector.context = applicationComponent.applicationContext() }
            it.coachClientGoalInteractor = coach.coachClientGoalInteractor()
            it.coachClientRepository = coach.coachClientRepository()
            it.analyticsInteractor = screen.analyticsInteractor()
            it.navigationFabInteractor = NavigationFabInteractor()
            it.syncWorkerManager = coach.syncWorkerManager()
            it.navigator = screen.navigator()
            it.externalActionHandler = screen.externalActionHandler()
        }
    }

    override fun inject(activity: FitnessSettingsActivity) {
        // One SyncWorkerManager is kept in a local so the overview provider and the activity share
        // the same instance.
        val syncWorkerManager = SyncWorkerManager().also { it.context = applicationComponent.applicationContext() }
        activity.overviewProvider = SettingsOverviewProvider().also {
            it.userDetails = screen.userDetails()
            it.syncWorkerManager = syncWorkerManager
            it.connectionOverviewModel = ConnectionOverviewModel()
            it.clubFeatures = screen.clubFeatures()
        }
        activity.externalActionHandler = screen.externalActionHandler()
        activity.syncWorkerManager = syncWorkerManager
        activity.sessionHandler = applicationComponent.sessionHandler()
        activity.navigator = screen.navigator()
        activity.resourceRetriever = screen.resourceRetriever()
        activity.analyticsInteractor = screen.analyticsInteractor()
        // One app component impl serves the reminder, network, sync-permission, API client and
        // Retrofit factory lookups in the rest of this method.
        val app = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent)
        activity.reminderNotificationController = app.getReminderNotificationController()
        // Shared between the account state provider and the activity's own dateFormatter.
        val dateFormatter = DateFormatter()
        activity.accountStateProvider = SettingsAccountStateProvider().also { it.dateFormatter = dateFormatter }
        activity.userDetails = screen.userDetails()
        activity.genderRepository = GenderRepository().also { it.resourceRetriever = screen.resourceRetriever() }
        activity.userMapper = screen.userMapper()
        activity.userRequesterRepository = UserRequesterRepository().also {
            it.userMapper = screen.userMapper()
            it.retrofitApiClient = screen.retrofitApiClient()
            // The user requester also needs the app package from the app-wide component.
            it.appPackage = applicationComponent.appPackage()
        }
        activity.networkDetector = app.provideNetworkDetector()
        activity.syncPermissionInteractor = app.provideSyncPermissionInteractor()
        activity.dateFormatter = dateFormatter
        activity.fitnessApiClient = app.getFitnessApiClient()
        activity.audioPreferences = AudioPreferences()
        activity.userSettingsPrefsDataMapper = UserSettingsPrefsDataMapper()
        activity.displayDensityInteractor = TrainingSettingsDisplayDensityInteractor()
        activity.userSettingsRequester = UserSettingsRequester().also {
            it.retrofitApiClient = screen.retrofitApiClient()
            it.userDetails = screen.userDetails()
            it.mapper = UserSettingsMapper()
        }
        activity.deviceRegistrationDataMapper = DeviceRegistrationDataMapper()
        activity.clubFeatures = screen.clubFeatures()
        activity.supportAccessInteractor = SupportAccessInteractor().also { it.monolithRetrofitFactory = app.provideMonolithRetrofitFactory() }
        // The club mapper combines a feature mapper and a subscribed-content mapper; the schedule
        // event screen builds the same shape.
        activity.clubRepository = ClubRepository().also { repository ->
            repository.clubMapper = ClubMapper().also { mapper ->
                mapper.clubFeatureMapper = ClubFeatureMapper()
                mapper.clubSubscribedContentMapper = ClubSubscribedContentMapper()
            }
        }
        activity.userPrivacyApiRepository = UserPrivacyApiRepository().also { it.monolithRetrofitFactory = app.provideMonolithRetrofitFactory() }
    }

    override fun inject(activity: WorkoutEditorActivity) {
        activity.userDetails = screen.userDetails()
        activity.resourceRetriever = screen.resourceRetriever()
        activity.imageLoader = screen.imageLoader()
        activity.clubFeatures = screen.clubFeatures()
        // Nearly every editor part comes from the workout group, so it is tied to the component's
        // activity.
        activity.goalInteractor = workout.goalRetrieveInteractor()
        activity.workoutEditorModel = workout.workoutEditorModel()
        activity.workoutEditorRetrieveInteractor = workout.workoutEditorRetrieveInteractor()
        activity.navigator = screen.navigator()
        activity.deleteInteractor = workout.workoutEditorActivitiesDeleteInteractor()
        activity.daysInteractor = workout.workoutEditorDaysInteractor()
        activity.activityFactory = workout.activityFactory()
        activity.activityDataMapper = workout.activityDataMapper()
        activity.selectionLinkableValidator = workout.selectionLinkableValidator()
        activity.linkInteractor = workout.activityListItemLinkInteractor()
        activity.workoutImagesInteractor = workout.workoutEditorWorkoutImagesInteractor()
        activity.bitmapResizer = workout.bitmapResizer()
        activity.analyticsInteractor = screen.analyticsInteractor()
        activity.editableDataSaveInteractor = workout.activityEditableDataSaveInteractor()
        activity.activityMultipleSaveInteractor = workout.activityMultipleSaveInteractor()
        activity.imageApiRepository = workout.imageApiRepository()
        activity.fitnessImageInteractor = FitnessImageInteractor()
        // The permission requester is built on the screen being injected.
        activity.permissonRequester = PermissionRequester(activity)
        activity.planDefinitionRepository = workout.planDefinitionRepository()
        activity.planDefinitionDataMapper = workout.planDefinitionDataMapper()
        activity.externalActionHandler = screen.externalActionHandler()
    }

    override fun inject(activity: GpsTrackerActivity) {
        // One app component impl serves every app-scoped lookup in this method.
        val app = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent)
        // Each call builds a new ActivityDefinitionRepository whose mapper reads the screen
        // group's user details. It is called four times, so the heart-rate session, the GPS
        // session, the activity interactor and the view model each hold their own repository.
        fun definitions() = ActivityDefinitionRepository().also {
            it.activityDefinitionMapper = ActivityDefinitionMapper().also { mapper -> mapper.userDetails = screen.userDetails() }
        }
        // Built before the view model because it is handed to the constructor whole, with both
        // cardio session interactors already wired.
        val interactor = GpsTrackingInteractor().also {
            it.activityFactory = app.getActivityFactory()
            it.activityDataMapper = workout.activityDataMapper()
            it.activityCalorieCalculator = app.getActivityCalorieCalculator()
            it.userDetails = screen.userDetails()
            it.heartRateCardioSessionInteractor = HeartRateCardioSessionInteractor().also { cardio ->
                cardio.activityDataMapper = workout.activityDataMapper()
                cardio.activityCalorieCalculator = app.getActivityCalorieCalculator()
                cardio.activityDefinitionRepository = definitions()
                cardio.userDetails = screen.userDetails()
            }
            it.gpsCardioSessionInteractor = GpsCardioSessionInteractor().also { cardio ->
                cardio.activityDataMapper = workout.activityDataMapper()
                cardio.activityCalorieCalculator = app.getActivityCalorieCalculator()
                cardio.activityDefinitionRepository = definitions()
                cardio.userDetails = screen.userDetails()
            }
        }
        // The arguments are positional, so their order must match the GpsTrackingViewModel
        // constructor. The model starts from GpsTrackingState.empty, with a permission requester
        // on the screen and a permission checker on the application context.
        activity.viewModel = GpsTrackingViewModel(
            GpsTrackingState.empty,
            GpsTrackingActivityInteractor().also { it.activityDefinitionRepository = definitions() },
            definitions(),
            app.getActivityCalorieCalculator(),
            screen.userDetails(),
            PermissionRequester(activity),
            PermissionChecker(applicationComponent.applicationContext()),
            interactor,
            screen.analyticsInteractor(),
            screen.externalActionHandler(),
            app.getBluetoothDeviceHeartRateInteractor(),
            MaxHeartRateManager(screen.userDetails()),
            HeartRateSessionStateHelper(screen.userDetails()),
        )
        activity.durationFormatter = DurationFormatter().also { it.resourceRetriever = applicationComponent.resourceRetriever() }
        activity.imageLoader = screen.imageLoader()
        // The external devices navigator wraps the screen group's external action handler.
        activity.navigatorExternalDevices = NavigatorExternalDevices(screen.externalActionHandler())
        activity.navigator = screen.navigator()
    }

    override fun inject(activity: ScheduleEventDetailActivity) {
        // One app component impl serves the sync tasks, API client, calculator, network detector,
        // heart-rate interactor, activity repository and networking factory below.
        val app = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent)
        activity.presenter = ScheduleEventDetailPresenter().also {
            it.scheduleEventRetrieveInteractor = ScheduleEventRetrieveInteractor().also { interactor ->
                interactor.retrofitApiClient = app.getRetrofitApiClient()
            }
            it.clubFeatureRepository = ClubFeatureRepository().also { repository -> repository.clubFeatureMapper = ClubFeatureMapper() }
            it.clubEventSyncTask = app.getClubEventSyncTask()
            it.flexibleScheduleBookedEventsSyncTask = app.getFlexibleScheduleBookedEventsSyncTask()
            it.syncWorkerManager = SyncWorkerManager().also { manager -> manager.context = applicationComponent.applicationContext() }
            it.clubRepository = ClubRepository().also { repository ->
                repository.clubMapper = ClubMapper().also { mapper ->
                    mapper.clubFeatureMapper = ClubFeatureMapper()
                    mapper.clubSubscribedContentMapper = ClubSubscribedContentMapper()
                }
            }
            // The cast expects the app-wide club requester to be a ClubRequesterRepository; any
            // other implementation makes this inject throw ClassCastException.
            it.clubRequesterRepository = applicationComponent.clubRequester() as ClubRequesterRepository
            it.activityCalorieCalculator = app.getActivityCalorieCalculator()
            it.navigator = screen.navigator()
            it.analyticsInteractor = screen.analyticsInteractor()
            it.networkDetector = app.provideNetworkDetector()
            it.externalActionHandler = screen.externalActionHandler()
            it.bluetoothDeviceHeartRateInteractor = app.getBluetoothDeviceHeartRateInteractor()
            it.heartRateSessionStateHelper = HeartRateSessionStateHelper(screen.userDetails())
            // The presenter keeps the screen itself, and the heart-rate session interactor below
            // is also constructed on it.
            it.androidActivity = activity
            it.navigatorExternalDevices = NavigatorExternalDevices(screen.externalActionHandler())
            it.activityRepository = app.getActivityRepository()
            it.activityDataMapper = workout.activityDataMapper()
            it.scheduleEventHeartRateSessionRetrieveInteractor = ScheduleEventHeartRateSessionRetrieveInteractor(activity)
            it.resourceRetriever = applicationComponent.resourceRetriever()
            it.permissionChecker = PermissionChecker(applicationComponent.applicationContext())
            // Built inline with the same wiring as coach.clubMemberRepository(screen).
            it.clubMemberRepository = ClubMemberRepository().also { repository ->
                repository.clubMemberMapper = ClubMemberMapper()
                repository.userDetails = screen.userDetails()
            }
            it.userDetails = screen.userDetails()
            it.clubFeatures = screen.clubFeatures()
            it.dateFormatter = DateFormatter()
        }
        activity.userDetails = screen.userDetails()
        activity.dialogFactory = DialogFactory(activity)
        activity.imageLoader = screen.imageLoader()
        activity.accentColor = applicationComponent.accentColor()
        activity.externalActionHandler = screen.externalActionHandler()
        activity.fitzoneSelectionItemInteractor = FitzoneSelectionItemInteractor().also {
            // The zone requester uses the app's microservices networking factory and the app-wide
            // resource retriever.
            it.fitzoneZoneRequester = FitzoneZoneRequester().also { requester ->
                requester.resourceRetriever = applicationComponent.resourceRetriever()
                requester.microservicesNetworkingFactory = app.provideMicroservicesNetworkingFactory()
            }
        }
    }

    override fun inject(activity: TrainingDetailsActivity) {
        activity.presenter = TrainingDetailsPresenter().also {
            it.activityRepository = workout.activityRepository()
            it.activityDataMapper = workout.activityDataMapper()
            // Built inline with the same wiring as the GPS screen's definitions() helper.
            it.activityDefinitionRepository = ActivityDefinitionRepository().also { definitions ->
                definitions.activityDefinitionMapper = ActivityDefinitionMapper().also { mapper -> mapper.userDetails = screen.userDetails() }
            }
            it.syncWorkerManager = SyncWorkerManager().also { manager -> manager.context = applicationComponent.applicationContext() }
            it.analyticsInteractor = screen.analyticsInteractor()
            it.resourceRetriever = applicationComponent.resourceRetriever()
            // The bottom menu presenter gets the workout group's linkable-selection validator and
            // the app-wide resource retriever.
            it.bottomMenuPresenter = TrainingDetailBottomMenuPresenter().also { menu ->
                menu.selectionLinkableValidator = workout.selectionLinkableValidator()
                menu.resourceRetriever = applicationComponent.resourceRetriever()
            }
            // A new grouper for each presenter, with no dependencies set.
            it.linkedActivitiesListItemGrouper = LinkedActivitiesListItemGrouper()
        }
        activity.dialogFactory = DialogFactory(activity)
    }

    override fun inject(activity: ActivityDetailActivity) {
        // This screen's presenter is an ActivityEditorPresenter. It gets the same repository,
        // mapper and definition wiring as the training details presenter, plus the workout group's
        // editable-data save interactor.
        activity.presenter = ActivityEditorPresenter().also {
            it.activityRepository = workout.activityRepository()
            it.activityDataMapper = workout.activityDataMapper()
            it.activityDefinitionRepository = ActivityDefinitionRepository().also { definitions ->
                definitions.activityDefinitionMapper = ActivityDefinitionMapper().also { mapper -> mapper.userDetails = screen.userDetails() }
            }
            it.saveInteractor = workout.activityEditableDataSaveInteractor()
        }
        activity.dialogFactory = DialogFactory(activity)
    }
}
