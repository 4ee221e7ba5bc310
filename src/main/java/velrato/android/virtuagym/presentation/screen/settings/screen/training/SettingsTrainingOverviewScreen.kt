/*
 * Builds one switch for each Sound entry, followed by a switch for compact activity lists. Each
 * switch reads its value from the view model's state and writes back through the matching setter.
 * The back button pops the NavController stack and calls onBack only when there is nothing left to
 * pop.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import velrato.android.common.presentation.audio.AudioPreferences.Sound
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.settings.reusable_components.SettingsListItem
import velrato.android.virtuagym.pro.duplex.R

/** The training settings: a switch for each of the player's sounds and for compact activity lists. */
@Composable
fun SettingsTrainingOverviewScreen(viewModel: SettingsTrainingViewModel, navController: NavController, onBack: () -> Unit) {
    val state = viewModel.collectState()
    // getValue throws when a Sound has no entry here, so every new Sound needs a title in this
    // map.
    val titles = mapOf(Sound.EFFECTS to R.string.settings_sound_effects, Sound.VOICE_FEEDBACK to R.string.settings_voice_feedback, Sound.REP_TICKER to R.string.settings_rep_ticker)
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        // popBackStack returns false when the stack has nothing to pop. In that case the screen is
        // the first in its graph, and onBack closes it.
        VgTopAppBar(title = stringResource(R.string.settings_training), onBackNavigationButtonClicked = { if (!navController.popBackStack()) onBack() })
        // The sound rows keep the order of Sound.entries, and the compact-list row is always added
        // last.
        SettingsListCard(
            Sound.entries.map { sound ->
                SettingsListItem(stringResource(titles.getValue(sound)), checked = state.sounds[sound], onCheckedChange = { viewModel.setSoundEnabled(sound, it) })
            } + SettingsListItem(stringResource(R.string.settings_compact_activity_list), checked = state.isCompactList, onCheckedChange = viewModel::setCompactList)
        )
    }
}
