/*
 * Opens the settings as a Compose navigation host. onCreate injects the dependencies and matches
 * the intent's route extra against the full route strings of FitnessSettingScreenRoutes. It then
 * hands every injected object, the chosen route and finish as callbacks to the
 * FitnessSettingsNavGraph builder, which the NavHost uses to register its destinations. Which
 * screen is shown and the back stack live in the remembered nav controller, not in this class.
 */
package velrato.android.virtuagym.presentation.screen.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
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
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The settings: a navigation host over the settings graph (`FitnessSettingsNavGraph`), opening on
 * the screen `extra_route` names (the overview without one, or for a route the graph lacks).
 */
class FitnessSettingsActivity : FitnessBaseActivity() {

    /**
     * Holds the only key this screen reads from its intent.
     */
    companion object {
        /**
         * Takes a full route string as getRoute builds it: "settings/privacy" opens PRIVACY. The
         * enum name "PRIVACY", or an account subroute such as "settings/account/delete_account",
         * matches nothing and opens the overview.
         */
        const val EXTRA_ROUTE = "extra_route"
    }

    /**
     * Injected only to be passed on to the nav graph in onCreate; being lateinit, they must be
     * injected before setContent composes the graph.
     */
    @Inject lateinit var overviewProvider: SettingsOverviewProvider
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var sessionHandler: SessionHandler
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var reminderNotificationController: ReminderNotificationController
    @Inject lateinit var accountStateProvider: SettingsAccountStateProvider
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var genderRepository: GenderRepository
    @Inject lateinit var userMapper: UserMapper
    @Inject lateinit var userRequesterRepository: UserRequesterRepository
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var fitnessApiClient: FitnessApiClient
    @Inject lateinit var audioPreferences: AudioPreferences
    @Inject lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper
    @Inject lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor
    @Inject lateinit var userSettingsRequester: UserSettingsRequester
    @Inject lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var supportAccessInteractor: SupportAccessInteractor
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var userPrivacyApiRepository: UserPrivacyApiRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContent, whose graph builder reads every injected field.
        Injector.activityComponent(this).inject(this)
        // With no extra, getStringExtra gives null, which matches no route, so the overview opens.
        val route = FitnessSettingScreenRoutes.entries.firstOrNull { it.getRoute() == intent.getStringExtra(EXTRA_ROUTE) }
            ?: FitnessSettingScreenRoutes.OVERVIEW
        setContent {
            FitnessAppTheme {
                // rememberNavController keeps the same controller across recompositions and saves
                // its back stack, so the screen being shown survives a configuration change.
                val navController = rememberNavController()
                // startDestination must be a route the graph registers. The builder's arguments
                // are positional, several share a type and finish appears twice, so reordering
                // them still compiles yet wires the wrong callback or object. The help address is
                // read from resources when the content is first composed.
                NavHost(
                    navController = navController, startDestination = route.getRoute(),
                    builder = FitnessSettingsNavGraph(
                        navController, ::finish, overviewProvider, externalActionHandler, syncWorkerManager, sessionHandler,
                        navigator, resourceRetriever, analyticsInteractor, accountStateProvider, userDetails, genderRepository,
                        userMapper, userRequesterRepository, networkDetector, syncPermissionInteractor, dateFormatter,
                        fitnessApiClient, ::finish, audioPreferences, userSettingsPrefsDataMapper, displayDensityInteractor, route,
                        userSettingsRequester, deviceRegistrationDataMapper, reminderNotificationController, clubFeatures,
                        supportAccessInteractor, clubRepository, getString(R.string.help_url), userPrivacyApiRepository,
                    ),
                )
            }
        }
    }
}
