/*
 * Builds the settings overview from the state that the view model collects, and hands every tap
 * back to the view model or the NavController. Section entries navigate by route, but only for
 * routes the current graph contains. The admin entry, the sync row and the dialog buttons call
 * SettingsOverviewAction objects built from the view model and a number. The log-out entry sets
 * the dialog state to CONFIRM_LOG_OUT. The dialog state then decides which alert, if any, is drawn
 * on top of the list.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes
import velrato.android.virtuagym.pro.duplex.R
import java.util.Date

/**
 * The settings overview: the settings sections (those the graph has), the sync with its last date and error, the admin
 * entry for internal users and log out (after a confirmation).
 */
@Composable
fun SettingsOverviewScreen(viewModel: SettingsOverviewViewModel, navController: NavController, onClose: () -> Unit) {
    // Every value read below comes from this snapshot, so a change in the view model's state
    // recomposes the whole screen.
    val state = viewModel.collectState()
    // The context is needed by the platform DateFormat helpers, which follow the phone's own date
    // and time settings.
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        VgTopAppBar(title = stringResource(R.string.settings), onBackNavigationButtonClicked = onClose)
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // Each RouteEntry hides itself when the navigation graph lacks its route, so the
            // visible list can be shorter than these six calls.
            RouteEntry(navController, FitnessSettingScreenRoutes.ACCOUNT, stringResource(R.string.settings_account))
            RouteEntry(navController, FitnessSettingScreenRoutes.TRAINING, stringResource(R.string.settings_training))
            RouteEntry(navController, FitnessSettingScreenRoutes.NOTIFICATIONS, stringResource(R.string.settings_notifications))
            RouteEntry(navController, FitnessSettingScreenRoutes.PRIVACY, stringResource(R.string.privacy))
            RouteEntry(navController, FitnessSettingScreenRoutes.GRANT_ACCESS, stringResource(R.string.settings_grant_access))
            RouteEntry(navController, FitnessSettingScreenRoutes.HELP, stringResource(R.string.settings_help))
            // The admin entry appears only for internal users. In SettingsOverviewState.DEFAULT
            // this flag is false.
            if (state.isInternalUser) {
                SettingsEntry(stringResource(R.string.settings_admin), SettingsOverviewAction(viewModel, 1))
            }
            // The clickable is turned off while a sync runs, so a second tap cannot start another
            // sync. The spinner on the right shows that state.
            Row(
                Modifier.fillMaxWidth().clickable(enabled = !state.isSyncing, onClick = SettingsOverviewAction(viewModel, 2)).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight makes the text column take all the width the spinner leaves free.
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.settings_sync_now), color = colorResource(R.color.fg_text_primary))
                    // A value of zero means there has been no sync yet, which is also the DEFAULT
                    // value, so the last-sync line is left out.
                    if (state.lastSyncDate > 0) {
                        val date = Date(state.lastSyncDate)
                        // The date and the time are formatted separately and joined with a space,
                        // for example "3/4/24 18:05", before going into the settings_last_sync
                        // string.
                        Text(
                            stringResource(R.string.settings_last_sync, DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date)),
                            color = colorResource(R.color.fg_text_secondary),
                        )
                    }
                    // An empty string means there is no error, which is also the DEFAULT value, so
                    // the error line is drawn only when there is a message.
                    if (state.latestApiError.isNotEmpty()) {
                        Text(state.latestApiError, color = colorResource(R.color.error))
                    }
                }
                if (state.isSyncing) {
                    CircularProgressIndicator(Modifier.size(24.dp))
                }
            }
            HorizontalDivider()
            // The tap only opens the confirmation dialog. Logging out happens in that dialog's
            // positive button.
            SettingsEntry(stringResource(R.string.settings_log_out)) {
                viewModel.showDialog(SettingsOverviewViewModel.DialogState.CONFIRM_LOG_OUT)
            }
        }
    }
    // The dialog is drawn outside the scrolling column, so it stays on top whatever the scroll
    // position. The when covers every DialogState value.
    when (state.dialogState) {
        // The positive button clears the dialog state before it runs its action, so the
        // confirmation does not reappear when the screen recomposes.
        SettingsOverviewViewModel.DialogState.CONFIRM_LOG_OUT -> BrandAwareAlertDialog(
            titleRes = R.string.settings_log_out,
            onDismissRequest = SettingsOverviewAction(viewModel, 3),
            text = { Text(stringResource(R.string.settings_log_out_confirm)) },
            positiveButtonStringResId = R.string.settings_log_out,
            negativeButtonStringResId = R.string.cancel,
            buttonColor = colorResource(R.color.fg_text_primary),
            onPositiveButtonClick = { viewModel.resetDialog(); SettingsOverviewAction(viewModel, 0)() },
            onNegativeButtonClick = SettingsOverviewAction(viewModel, 4),
        )
        // This dialog has no title and only one button.
        SettingsOverviewViewModel.DialogState.SYNC_IN_PROGRESS -> BrandAwareAlertDialog(
            titleRes = null,
            onDismissRequest = SettingsOverviewAction(viewModel, 3),
            text = { Text(stringResource(R.string.settings_sync_in_progress)) },
            buttonColor = colorResource(R.color.fg_text_primary),
            onPositiveButtonClick = SettingsOverviewAction(viewModel, 4),
        )
        SettingsOverviewViewModel.DialogState.NONE -> Unit
    }
}

/** An entry that opens a settings screen, shown where the settings graph has that screen. */
@Composable
private fun RouteEntry(navController: NavController, route: FitnessSettingScreenRoutes, title: String) {
    // findNode returns null when the graph has no node for the route, and then nothing is drawn,
    // not even the divider.
    if (navController.graph.findNode(route.getRoute()) != null) {
        SettingsEntry(title) { navController.navigate(route.getRoute()) }
    }
}

/**
 * A full-width clickable title, followed by a divider that separates it from the next entry.
 */
@Composable
private fun SettingsEntry(title: String, onClick: () -> Unit) {
    Text(
        title,
        color = colorResource(R.color.fg_text_primary),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
    )
    HorizontalDivider()
}
