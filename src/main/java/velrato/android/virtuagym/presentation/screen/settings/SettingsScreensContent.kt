/*
 * Builds the composable bodies of the settings graph's destinations as lambdas. Each lambda takes
 * its dependencies as parameters and creates its view model through the viewModel factory, so the
 * view model lives as long as that back stack entry. Back handling mostly goes through
 * backOrClose, which pops the settings stack and calls a close callback only when nothing could be
 * popped. The account section nests a second NavHost with its own controller, while its back and
 * exit callbacks act on the outer controller. Training and privacy compare screenRoutes with their
 * own route to decide between closing at once and going back.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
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
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.settings.screens.DeleteAccountScreen
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel

// The settings graph's destinations besides the overview and the notifications: each keeps its
// view model in the destination's back stack entry. A screen that the settings were opened on
// ([screenRoutes], the start route) closes the settings on back; others go back to the overview.

private fun NavHostController.backOrClose(onClose: () -> Unit) {
    // popBackStack returns false when it pops nothing, which happens at the graph's start. Only
    // then does onClose run, so back from a deeper screen stays inside the settings.
    if (!popBackStack()) onClose()
}

/** The account section: its own graph (details, delete account) in a host of its own. */
fun accountContent(
    navController: NavHostController,
    accountStateProvider: SettingsAccountStateProvider,
    userDetails: UserDetails,
    navigator: Navigator,
    genderRepository: GenderRepository,
    userMapper: UserMapper,
    userRequesterRepository: UserRequesterRepository,
    syncWorkerManager: SyncWorkerManager,
    networkDetector: NetworkDetector,
    analyticsInteractor: AnalyticsInteractor,
    resourceRetriever: ResourceRetriever,
    syncPermissionInteractor: SyncPermissionInteractor,
    dateFormatter: DateFormatter,
    fitnessApiClient: FitnessApiClient,
    sessionHandler: SessionHandler,
    onBack: () -> Unit,
    onExit: () -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val accountNavController = rememberNavController()
    NavHost(
        accountNavController, startDestination = AccountRoutes.ACCOUNT_DETAILS.getRoute(),
        builder = AccountNavGraph(
            accountNavController, dateFormatter, UserDetails.fullName, { navController.backOrClose(onBack) }, onExit, navController,
            accountStateProvider, userDetails, navigator, genderRepository, userMapper, userRequesterRepository, syncWorkerManager,
            networkDetector, analyticsInteractor, resourceRetriever, syncPermissionInteractor, fitnessApiClient, sessionHandler,
        ),
    )
}

/** The account details; delete account opens in the account graph. */
fun accountDetailsContent(
    navController: NavHostController,
    dateFormatter: DateFormatter,
    userName: String,
    onBack: () -> Unit,
    onFinish: () -> Unit,
    parentController: NavHostController,
    accountStateProvider: SettingsAccountStateProvider,
    userDetails: UserDetails,
    navigator: Navigator,
    genderRepository: GenderRepository,
    userMapper: UserMapper,
    userRequesterRepository: UserRequesterRepository,
    syncWorkerManager: SyncWorkerManager,
    networkDetector: NetworkDetector,
    analyticsInteractor: AnalyticsInteractor,
    resourceRetriever: ResourceRetriever,
    syncPermissionInteractor: SyncPermissionInteractor,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel { SettingsAccountViewModel(accountStateProvider, syncWorkerManager, analyticsInteractor) }
    SettingsAccountScreen(viewModel, genderRepository, { navController.navigate(AccountRoutes.DELETE_ACCOUNT.getRoute()) }, onBack)
}

/**
 * Delete account inside the nested account graph. The factory lambda runs only when this entry has
 * no view model yet. The screen's back pops the account controller, returning to the account
 * details rather than closing the settings.
 */
fun deleteAccountContent(
    navController: NavHostController,
    fitnessApiClient: FitnessApiClient,
    sessionHandler: SessionHandler,
    navigator: Navigator,
    resourceRetriever: ResourceRetriever,
    networkDetector: NetworkDetector,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel { DeleteAccountViewModel(fitnessApiClient, sessionHandler, navigator, resourceRetriever, networkDetector) }
    DeleteAccountScreen(viewModel) { navController.popBackStack() }
}

/**
 * Training overview. Its view model is kept across recompositions for as long as the entry stays
 * on the stack, and the screen gets the controller to open its own sub-screens.
 */
fun trainingContent(
    navController: NavHostController,
    audioPreferences: AudioPreferences,
    userDetails: UserDetails,
    userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper,
    displayDensityInteractor: TrainingSettingsDisplayDensityInteractor,
    screenRoutes: FitnessSettingScreenRoutes,
    onBack: () -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel { SettingsTrainingViewModel(audioPreferences, displayDensityInteractor) }
    SettingsTrainingOverviewScreen(viewModel, navController) {
        // Opened directly on training, back calls onBack without popping anything. Otherwise it
        // pops to the previous settings screen and closes only when nothing is left to pop.
        if (screenRoutes == FitnessSettingScreenRoutes.TRAINING) onBack() else navController.backOrClose(onBack)
    }
}

/**
 * Grant-access screen. The screen receives the controller itself and handles its own navigation
 * and back, so no close callback is passed.
 */
fun grantAccessContent(
    navController: NavHostController,
    networkDetector: NetworkDetector,
    supportAccessInteractor: SupportAccessInteractor,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel { SettingsGrantAccessViewModel(networkDetector, supportAccessInteractor) }
    SettingsGrantAccessScreen(viewModel, navController)
}

/**
 * Help overview. helpUrl is read only when the view model is first created for this entry; a view
 * model already kept for the entry keeps its earlier value.
 */
fun helpContent(
    navController: NavHostController,
    clubRepository: ClubRepository,
    userDetails: UserDetails,
    resourceRetriever: ResourceRetriever,
    externalActionHandler: ExternalActionHandler,
    analyticsInteractor: AnalyticsInteractor,
    helpUrl: String,
    onBack: () -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel { SettingsHelpViewModel(clubRepository, resourceRetriever, externalActionHandler, analyticsInteractor, helpUrl) }
    SettingsHelpOverviewScreen(viewModel, analyticsInteractor) { navController.backOrClose(onBack) }
}

/**
 * Privacy settings, handled the same way as training, except that the callback here is onClose.
 */
fun privacyContent(
    onClose: () -> Unit,
    navController: NavHostController,
    clubFeatures: ClubFeatures,
    networkDetector: NetworkDetector,
    userDetails: UserDetails,
    screenRoutes: FitnessSettingScreenRoutes,
    analyticsInteractor: AnalyticsInteractor,
    userPrivacyApiRepository: UserPrivacyApiRepository,
    resourceRetriever: ResourceRetriever,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel { SettingsPrivacyViewModel(networkDetector, userPrivacyApiRepository, analyticsInteractor) }
    SettingsPrivacyScreen(viewModel) {
        // Opened directly on privacy, back closes the settings at once. From elsewhere it pops,
        // falling back to onClose at the stack's start.
        if (screenRoutes == FitnessSettingScreenRoutes.PRIVACY) onClose() else navController.backOrClose(onClose)
    }
}
