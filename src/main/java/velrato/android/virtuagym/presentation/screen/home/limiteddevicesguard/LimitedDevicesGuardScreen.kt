/*
 * Lays out the guard as a centred column with a message, a button that opens the club's app and a
 * text button that closes it. The no-argument form takes its view model and close action from the
 * hosting activity.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.pro.duplex.R

/** The guard of its host, [LimitedDevicesGuardActivity], which it closes. */
@Composable
fun LimitedDevicesGuardScreen() {
    // The cast throws unless this is composed inside LimitedDevicesGuardActivity.
    val activity = LocalContext.current as LimitedDevicesGuardActivity
    // viewModel is lateinit, so it must already be set, as the activity's onCreate does before
    // setContent, and closing finishes that activity.
    LimitedDevicesGuardScreen(activity.viewModel) { activity.finish() }
}

/** Tells the member the account is in use on too many devices: get the club's app, or close. */
@Composable
fun LimitedDevicesGuardScreen(viewModel: LimitedDevicesGuardViewModel, onClose: () -> Unit) {
    // The column fills the screen with 24 dp padding, and the 16 dp spacing is centred vertically
    // as a group.
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.limited_devices_guard_message))
        Button(onClick = { viewModel.openClubApp() }) { Text(stringResource(R.string.limited_devices_guard_open_app)) }
        TextButton(onClick = onClose) { Text(stringResource(R.string.limited_devices_guard_close)) }
    }
}
