/*
 * Builds the composable content for the notification settings destination. Each time it is shown,
 * it takes the hosting Activity from the composition's context and gets or creates the view model
 * for the current back stack entry. It then gives the screen a close action that finishes that
 * Activity. The composition's context must be the Activity itself, or the cast throws.
 */
package velrato.android.virtuagym.presentation.screen.settings

import android.app.Activity
import android.text.format.DateFormat
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.NotificationOverviewScreen

/**
 * The notification settings destination: its view model, kept by the destination's back stack
 * entry and starting from the stored reminders, and its screen; back on the first screen closes
 * settings.
 */
fun notificationsContent(
    navController: NavHostController,
    externalActionHandler: ExternalActionHandler,
    userSettingsRequester: UserSettingsRequester,
    deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    reminderNotificationController: ReminderNotificationController,
    analyticsInteractor: AnalyticsInteractor,
    clubFeatures: ClubFeatures,
    networkDetector: NetworkDetector,
    resourceRetriever: ResourceRetriever,
    userDetails: UserDetails,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val activity = LocalContext.current as Activity
    val viewModel = viewModel {
        // The factory runs only when the back stack entry holds no view model of this type yet. So
        // the stored reminders and the phone's 24-hour setting are read on first arrival, and that
        // state then lives as long as the entry, across recompositions and configuration changes.
        FitnessSettingsNotificationViewModel(
            FitnessSettingsNotificationViewModel.buildState(reminderNotificationController, DateFormat.is24HourFormat(activity)),
            reminderNotificationController,
        )
    }
    NotificationOverviewScreen(viewModel, navController) { activity.finish() }
}
