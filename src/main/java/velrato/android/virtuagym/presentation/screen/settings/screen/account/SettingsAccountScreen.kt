/*
 * Shows the account details as one list card built from the view model's state, with a gender
 * dialog over it while the state's picking flag is set. The gender row sets that flag. The dialog
 * lists every gender the repository gives, and tapping one calls setGender, whose rebuilt state
 * has the flag back at false, so the dialog closes. Deleting the account is left wholly to the
 * caller through onDeleteAccount.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.settings.reusable_components.SettingsListItem
import velrato.android.virtuagym.pro.duplex.R

/** The account details (name, email, birthday, gender: a tap picks another) and the way to delete the account. */
@Composable
fun SettingsAccountScreen(viewModel: SettingsAccountViewModel, genderRepository: GenderRepository, onDeleteAccount: () -> Unit, onBack: () -> Unit) {
    val state = viewModel.collectState()
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        VgTopAppBar(title = stringResource(R.string.settings_account), onBackNavigationButtonClicked = onBack)
        SettingsListCard(
            listOf(
                SettingsListItem(stringResource(R.string.name), value = state.name),
                SettingsListItem(stringResource(R.string.settings_email), value = state.email),
                SettingsListItem(stringResource(R.string.settings_birthday), value = state.birthday),
                SettingsListItem(stringResource(R.string.settings_gender), value = genderRepository.getName(state.gender), onClick = { viewModel.setPickingGender(true) }),
                SettingsListItem(stringResource(R.string.delete_account), onClick = onDeleteAccount),
            )
        )
    }
    // Dismissing the dialog (an outside tap or back) and Cancel both clear the flag; apart from
    // these, only picking a gender hides it.
    if (state.isPickingGender) {
        AlertDialog(
            onDismissRequest = { viewModel.setPickingGender(false) },
            title = { Text(stringResource(R.string.settings_gender)) },
            text = {
                Column {
                    // The options are read from the repository on every recomposition of the
                    // dialog, in the order it returns them; the current gender is not marked.
                    for (gender in genderRepository.getGenders()) {
                        // clickable comes before padding, so the 12 dp padding is part of each
                        // option's touch area.
                        Text(genderRepository.getName(gender), Modifier.fillMaxWidth().clickable { viewModel.setGender(gender) }.padding(12.dp))
                    }
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.setPickingGender(false) }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}
