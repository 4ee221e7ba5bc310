/*
 * Shows the support access screen from the view model's state and keeps it fresh through a
 * lifecycle observer that lives as long as this composable. The switch is checked exactly when a
 * grant exists, and its changes go to setAccessGranted. A loading bar and an offline or
 * failed-call message follow the state's flags.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.grant_access

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.settings.reusable_components.SettingsListItem
import velrato.android.virtuagym.pro.duplex.R
import java.text.DateFormat
import java.util.Date

/** Support access: what it means, its switch (with the date the grant ends) and the network or call error. */
@Composable
fun SettingsGrantAccessScreen(viewModel: SettingsGrantAccessViewModel, navController: NavController) {
    val state = viewModel.collectState()
    val owner = LocalLifecycleOwner.current
    // Keyed on the owner: if the owner changes, the old observer is removed and a new one is
    // added. A newly added observer receives events up to the owner's current state, so on a
    // screen that is already resumed it gets ON_RESUME at once and the first load starts.
    DisposableEffect(owner) {
        val observer = GrantAccessObserver(viewModel)
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        VgTopAppBar(title = stringResource(R.string.settings_grant_access), onBackNavigationButtonClicked = { navController.popBackStack() })
        if (state.isLoading) LinearProgressIndicator()
        Text(stringResource(R.string.grant_access_text), Modifier.padding(16.dp), color = colorResource(R.color.fg_text_secondary))
        // expires is taken as seconds since the epoch and multiplied by 1000 for Date, so 3600
        // becomes 3,600,000 ms. It is formatted in the device's default locale and time zone.
        SettingsListCard(
            listOf(
                SettingsListItem(
                    stringResource(R.string.settings_grant_access),
                    value = state.grant?.let { stringResource(R.string.grant_access_until, DateFormat.getDateTimeInstance().format(Date(it.expires * 1000))) },
                    checked = state.grant != null,
                    onCheckedChange = viewModel::setAccessGranted,
                )
            )
        )
        // Offline wins over a failed call. An offline attempt sets isOffline without clearing
        // hasError, so both flags can be true at once.
        when {
            state.isOffline -> Text(stringResource(R.string.no_network_connection), Modifier.padding(16.dp), color = colorResource(R.color.error))
            state.hasError -> Text(stringResource(R.string.settings_call_failed), Modifier.padding(16.dp), color = colorResource(R.color.error))
        }
    }
}
