package velrato.android.virtuagym.presentation.screen.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import javax.inject.Inject

/**
 * The settings: a navigation host over the settings screens, opening on the one `extra_route`
 * names (the overview without one). Of the settings graph's screens, the overview and the
 * notification settings are here; the others' screens are not written yet, so a route to one of
 * them opens the overview. The screens change with the host's own fade (the graph's slides,
 * `TransitionLambdas`, wait for the other screens that file serves).
 */
class FitnessSettingsActivity : FitnessBaseActivity() {

    companion object {
        const val EXTRA_ROUTE = "extra_route"
    }

    @Inject lateinit var overviewProvider: SettingsOverviewProvider
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var sessionHandler: SessionHandler
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var reminderNotificationController: ReminderNotificationController

    private val routes = listOf(FitnessSettingScreenRoutes.OVERVIEW.getRoute(), FitnessSettingScreenRoutes.NOTIFICATIONS.getRoute())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        val start = intent.getStringExtra(EXTRA_ROUTE)?.takeIf { it in routes } ?: FitnessSettingScreenRoutes.OVERVIEW.getRoute()
        setContent {
            FitnessAppTheme {
                val navController = rememberNavController()
                NavHost(navController = navController, startDestination = start) {
                    composable(
                        route = FitnessSettingScreenRoutes.OVERVIEW.getRoute(),
                        content = overviewContent(
                            navController = navController,
                            onClose = ::finish,
                            overviewProvider = overviewProvider,
                            externalActionHandler = externalActionHandler,
                            syncWorkerManager = syncWorkerManager,
                            sessionHandler = sessionHandler,
                            navigator = navigator,
                            resourceRetriever = resourceRetriever,
                            analyticsInteractor = analyticsInteractor,
                        ),
                    )
                    composable(
                        route = FitnessSettingScreenRoutes.NOTIFICATIONS.getRoute(),
                        content = notificationsContent(navController, reminderNotificationController),
                    )
                }
            }
        }
    }
}
