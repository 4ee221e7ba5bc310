/*
 * Builds the composable content for the settings overview destination. The view model is created
 * once per back stack entry and receives the provider's initial state, the provider itself and the
 * shared services. The caller's close action goes straight to the screen.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewViewModel

/**
 * The settings overview destination: its view model, kept by the destination's back stack entry
 * and starting from the provider's state, and its screen.
 */
fun overviewContent(
    navController: NavHostController,
    onClose: () -> Unit,
    overviewProvider: SettingsOverviewProvider,
    externalActionHandler: ExternalActionHandler,
    syncWorkerManager: SyncWorkerManager,
    sessionHandler: SessionHandler,
    navigator: Navigator,
    resourceRetriever: ResourceRetriever,
    analyticsInteractor: AnalyticsInteractor,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel {
        // buildState() runs inside the factory, so it is read once, when the entry first shows.
        // While this entry stays on the back stack, coming back to it reuses the same view model
        // and its state is not rebuilt from the provider.
        SettingsOverviewViewModel(
            overviewProvider.buildState(), externalActionHandler, syncWorkerManager, sessionHandler, navigator,
            overviewProvider, resourceRetriever, analyticsInteractor
        )
    }
    SettingsOverviewScreen(viewModel, navController, onClose)
}
