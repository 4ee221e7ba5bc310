/*
 * Registers the two account destinations, account details and account deletion, into a navigation
 * graph. AccountNavGraph receives every service those screens need through its constructor. When
 * invoked with a NavGraphBuilder, it adds one composable per route and hands each screen factory
 * only the subset of dependencies that screen uses. Both destinations use the same four transition
 * indices, so they animate the same way in each direction. Nothing is registered until invoke
 * runs, and each invocation calls the content factories again with the values held at that moment.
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
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.compose.bottomsheet.TransitionLambdas
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider

/**
 * Implements (NavGraphBuilder) -> Unit, so an instance can be passed wherever a NavGraphBuilder.()
 * -> Unit graph builder is expected, because Kotlin lets values of the two function types stand in
 * for each other. The fields only hold values and have no logic of their own. onBack, onFinish,
 * parentController, userName and dateFormatter go only to the details screen, while
 * fitnessApiClient and sessionHandler go only to the delete screen.
 */
class AccountNavGraph(
    val navController: NavHostController,
    val dateFormatter: DateFormatter,
    val userName: String,
    val onBack: () -> Unit,
    val onFinish: () -> Unit,
    val parentController: NavHostController,
    val accountStateProvider: SettingsAccountStateProvider,
    val userDetails: UserDetails,
    val navigator: Navigator,
    val genderRepository: GenderRepository,
    val userMapper: UserMapper,
    val userRequesterRepository: UserRequesterRepository,
    val syncWorkerManager: SyncWorkerManager,
    val networkDetector: NetworkDetector,
    val analyticsInteractor: AnalyticsInteractor,
    val resourceRetriever: ResourceRetriever,
    val syncPermissionInteractor: SyncPermissionInteractor,
    val fitnessApiClient: FitnessApiClient,
    val sessionHandler: SessionHandler,
) : (NavGraphBuilder) -> Unit {

    /**
     * The content factories run here, at graph-build time. The lambda each one returns is what the
     * destination draws whenever it is composed, so the screens see the values these fields hold
     * when invoke runs.
     */
    override fun invoke(builder: NavGraphBuilder) {
        with(builder) {
            // Transitions are picked by index from the shared bottom sheet lambdas
            composable(
                route = AccountRoutes.ACCOUNT_DETAILS.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = accountDetailsContent(
                    navController = navController,
                    dateFormatter = dateFormatter,
                    userName = userName,
                    onBack = onBack,
                    onFinish = onFinish,
                    parentController = parentController,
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
                ),
            )
            // Deletion gets a much narrower set than the details screen: its navController, the
            // API client, the session handler, navigator, resources and network detection, with no
            // back or finish callback. Its route string must differ from ACCOUNT_DETAILS, because
            // the graph identifies destinations by route and a duplicate would clash with the
            // first registration.
            composable(
                route = AccountRoutes.DELETE_ACCOUNT.getRoute(),
                enterTransition = TransitionLambdas(3),
                exitTransition = TransitionLambdas(11),
                popEnterTransition = TransitionLambdas(4),
                popExitTransition = TransitionLambdas(9),
                content = deleteAccountContent(
                    navController = navController,
                    fitnessApiClient = fitnessApiClient,
                    sessionHandler = sessionHandler,
                    navigator = navigator,
                    resourceRetriever = resourceRetriever,
                    networkDetector = networkDetector
                ),
            )
        }
    }
}
