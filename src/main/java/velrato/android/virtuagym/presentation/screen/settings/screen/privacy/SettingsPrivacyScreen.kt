/*
 * Shows the privacy settings and reloads them whenever the screen resumes, using a lifecycle
 * observer that is tied to this composable's lifetime. The list rows come from the privacy values
 * in order, and each row's position is its index into the title array. Tapping a row stores that
 * index as the open setting, which brings up the choice dialog. Picking a level calls setLevel,
 * which also closes the dialog. Cancel or dismiss clears the open setting.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.settings.reusable_components.SettingsListItem
import velrato.android.virtuagym.pro.duplex.R

/** The privacy settings: who sees each thing; a tap opens the choice of everyone, friends or only me. */
@Composable
fun SettingsPrivacyScreen(viewModel: SettingsPrivacyViewModel, onBack: () -> Unit) {
    val state = viewModel.collectState()
    val owner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new lifecycle owner gets a fresh observer. onDispose removes the
    // observer, so loads stop once the screen leaves composition.
    DisposableEffect(owner) {
        val observer = PrivacyObserver(viewModel)
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    // Titles are looked up by position, so this array needs an entry for every value returned by
    // privacy.values().
    val titles = stringArrayResource(R.array.privacy_setting_titles)
    // mapOf keeps its insertion order, so the dialog always lists everyone, friends and myself in
    // that order.
    val levels = mapOf(UserPrivacy.EVERYONE to R.string.privacy_everyone, UserPrivacy.FRIENDS to R.string.privacy_friends, UserPrivacy.MYSELF to R.string.privacy_myself)
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        VgTopAppBar(title = stringResource(R.string.privacy), onBackNavigationButtonClicked = onBack)
        if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        // Being offline takes priority: when both flags are set, only the network message is
        // shown.
        when {
            state.isOffline -> Text(stringResource(R.string.no_network_connection), Modifier.padding(16.dp), color = colorResource(R.color.error))
            state.hasError -> Text(stringResource(R.string.settings_call_failed), Modifier.padding(16.dp), color = colorResource(R.color.error))
        }
        // Nothing is listed until the first load succeeds. A level that has no label in levels is
        // shown as its raw string.
        state.privacy?.values()?.let { values ->
            SettingsListCard(
                values.mapIndexed { index, level ->
                    SettingsListItem(titles[index], value = levels[level]?.let { stringResource(it) } ?: level, onClick = { viewModel.openSetting(index) })
                },
                Modifier.verticalScroll(rememberScrollState()),
            )
        }
    }
    // The index is copied into a local val so that the lambdas below capture a non-null Int.
    val open = state.openSetting
    if (open != null) {
        AlertDialog(
            onDismissRequest = { viewModel.openSetting(null) },
            title = { Text(titles[open]) },
            text = {
                Column {
                    for ((level, name) in levels) {
                        // setLevel closes the dialog on its own and sends a request only when the
                        // level actually changes.
                        Text(stringResource(name), Modifier.fillMaxWidth().clickable { viewModel.setLevel(open, level) }.padding(12.dp))
                    }
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.openSetting(null) }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}
