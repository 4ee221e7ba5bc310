/*
 * Assembles the settings navigation graph: an overview screen plus six sub-screens for account,
 * training, notifications, grant access, help and privacy. FitnessSettingsNavGraph holds the full
 * set of services the screens need. When invoked with a NavGraphBuilder, it registers one
 * composable per route and passes each screen factory only the slice it uses. Every destination
 * receives the same navController. The single onClose callback serves as the back action for
 * account, training and help and as the close action for the overview and privacy, so changing it
 * changes how all five of those screens leave. Six routes reuse one set of four transition
 * indices; only the overview differs.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.compose.bottomsheet.TransitionLambdas
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider

/**
 * Implements (NavGraphBuilder) -> Unit, so an instance can be handed directly to a NavHost or
 * nested navigation builder that expects NavGraphBuilder.() -> Unit. Several fields feed more than
 * one screen. networkDetector reaches four destinations, and userDetails, analyticsInteractor and
 * resourceRetriever reach five each, so swapping one of them affects all those destinations at
 * once.
 */
class FitnessSettingsNavGraph(
    val navController: NavHostController,
    val onClose: () -> Unit,
    val overviewProvider: SettingsOverviewProvider,
    val externalActionHandler: ExternalActionHandler,
    val syncWorkerManager: SyncWorkerManager,
    val sessionHandler: SessionHandler,
    val navigator: Navigator,
    val resourceRetriever: ResourceRetriever,
    val analyticsInteractor: AnalyticsInteractor,
    val accountStateProvider: SettingsAccountStateProvider,
    val userDetails: UserDetails,
    val genderRepository: GenderRepository,
    val userMapper: UserMapper,
    val userRequesterRepository: UserRequesterRepository,
    val networkDetector: NetworkDetector,
    val syncPermissionInteractor: SyncPermissionInteractor,
    val dateFormatter: DateFormatter,
    val fitnessApiClient: FitnessApiClient,
    val onExit: () -> Unit,
    val audioPreferences: AudioPreferences,
    val userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper,
    val displayDensityInteractor: TrainingSettingsDisplayDensityInteractor,
    val screenRoutes: FitnessSettingScreenRoutes,
    val userSettingsRequester: UserSettingsRequester,
    val deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    val reminderNotificationController: ReminderNotificationController,
    val clubFeatures: ClubFeatures,
    val supportAccessInteractor: SupportAccessInteractor,
    val clubRepository: ClubRepository,
    val helpUrl: String,
    val userPrivacyApiRepository: UserPrivacyApiRepository,
) : (NavGraphBuilder) -> Unit {
    // Each composable call adds one destination keyed by its route string, so the seven routes
    // must stay distinct. The factories run now, and the lambdas they return draw their screen
    // each time that destination is composed.
    override fun invoke(builder: NavGraphBuilder) {
        with(builder) {
            // The overview only customizes its exit and pop-enter transitions
            composable(
                route = FitnessSettingScreenRoutes.OVERVIEW.getRoute(),
                exitTransition = TransitionLambdas(6),
                popEnterTransition = TransitionLambdas(5),
                content = overviewContent(
                    navController = navController,
                    onClose = onClose,
                    overviewProvider = overviewProvider,
                    externalActionHandler = externalActionHandler,
                    syncWorkerManager = syncWorkerManager,
                    sessionHandler = sessionHandler,
                    navigator = navigator,
                    resourceRetriever = resourceRetriever,
                    analyticsInteractor = analyticsInteractor,
                ),
            )
            // The account destination gets the widest dependency set in this graph. It covers much
            // the same services AccountNavGraph takes for its details and delete screens, but
            // without a user name, finish callback or parent controller, and with onExit added.
            // onClose arrives as onBack, so backing out of account behaves like closing from the
            // overview. onExit goes to no other route in this graph.
            composable(
                route = FitnessSettingScreenRoutes.ACCOUNT.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = accountContent(
                    navController = navController,
                    accountStateProvider = accountStateProvider,
                    userDetails = userDetails,
                    navigator = navigator,
                    genderRepository = genderRepository,
                    userMapper = userMapper,
                    userRequesterRepository = userRequesterRepository,
                    syncWorkerManager = syncWorkerManager,
                    networkDetector = networkDetector,
                    analyticsInteractor = analyticsInteractor,
                    resourceRetriever = resourceRetriever,
                    syncPermissionInteractor = syncPermissionInteractor,
                    dateFormatter = dateFormatter,
                    fitnessApiClient = fitnessApiClient,
                    sessionHandler = sessionHandler,
                    onBack = onClose,
                    onExit = onExit,
                ),
            )
            // Training receives the screenRoutes value, which privacy also receives, alongside the
            // audio, preference-mapping and display-density services. Like account and help, it is
            // handed onClose as its back action.
            composable(
                route = FitnessSettingScreenRoutes.TRAINING.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = trainingContent(
                    navController = navController,
                    audioPreferences = audioPreferences,
                    userDetails = userDetails,
                    userSettingsPrefsDataMapper = userSettingsPrefsDataMapper,
                    displayDensityInteractor = displayDensityInteractor,
                    screenRoutes = screenRoutes,
                    onBack = onClose,
                ),
            )
            // Notifications and grant access receive no back or close callback, unlike account,
            // training, help, privacy and the overview. They get only navController for moving
            // away. Notifications pairs the settings requester, device registration mapping and
            // reminder controller with the clubFeatures value it shares with privacy.
            composable(
                route = FitnessSettingScreenRoutes.NOTIFICATIONS.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = notificationsContent(
                    navController = navController,
                    externalActionHandler = externalActionHandler,
                    userSettingsRequester = userSettingsRequester,
                    deviceRegistrationDataMapper = deviceRegistrationDataMapper,
                    reminderNotificationController = reminderNotificationController,
                    analyticsInteractor = analyticsInteractor,
                    clubFeatures = clubFeatures,
                    networkDetector = networkDetector,
                    resourceRetriever = resourceRetriever,
                    userDetails = userDetails,
                ),
            )
            // Grant access has the smallest dependency set in the graph: navController,
            // networkDetector and supportAccessInteractor, with nothing for analytics or
            // resources.
            composable(
                route = FitnessSettingScreenRoutes.GRANT_ACCESS.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = grantAccessContent(
                    navController = navController,
                    networkDetector = networkDetector,
                    supportAccessInteractor = supportAccessInteractor,
                ),
            )
            // Help is the only screen given clubRepository and helpUrl. helpUrl is passed on
            // exactly as the constructor received it, with no checking here, so an empty or
            // malformed value reaches the screen unchanged.
            composable(
                route = FitnessSettingScreenRoutes.HELP.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = helpContent(
                    navController = navController,
                    clubRepository = clubRepository,
                    userDetails = userDetails,
                    resourceRetriever = resourceRetriever,
                    externalActionHandler = externalActionHandler,
                    analyticsInteractor = analyticsInteractor,
                    helpUrl = helpUrl,
                    onBack = onClose,
                ),
            )
            // Privacy, like the overview, takes onClose under its own name rather than as onBack.
            // It is the only screen that receives userPrivacyApiRepository, and it shares
            // clubFeatures with notifications and screenRoutes with training.
            composable(
                route = FitnessSettingScreenRoutes.PRIVACY.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = privacyContent(
                    onClose = onClose,
                    navController = navController,
                    clubFeatures = clubFeatures,
                    networkDetector = networkDetector,
                    userDetails = userDetails,
                    screenRoutes = screenRoutes,
                    analyticsInteractor = analyticsInteractor,
                    userPrivacyApiRepository = userPrivacyApiRepository,
                    resourceRetriever = resourceRetriever,
                ),
            )
        }
    }
}
