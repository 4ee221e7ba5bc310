/*
 * Draws the account-deletion screen from the view model's state. The button only sets confirming,
 * and the deletion itself starts from the dialog's positive button. Dismissing the dialog and
 * cancelling both clear confirming.
 */
package velrato.android.settings.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.virtuagym.pro.duplex.R

/** What deleting the account means, its button, the confirmation and the error when it failed. */
@Composable
fun DeleteAccountScreen(viewModel: DeleteAccountViewModel, onBack: () -> Unit) {
    val state = viewModel.collectState()
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        VgTopAppBar(title = stringResource(R.string.delete_account), onBackNavigationButtonClicked = onBack)
        Text(stringResource(R.string.delete_account_text), Modifier.padding(16.dp), color = colorResource(R.color.fg_text_primary))
        // A non-null error is shown above the button for as long as the state holds it.
        state.error?.let { Text(it, Modifier.padding(16.dp), color = colorResource(R.color.error)) }
        // While deleting, the spinner replaces the button, so a second deletion cannot be started
        // from this screen.
        if (state.isDeleting) {
            CircularProgressIndicator(Modifier.padding(16.dp))
        } else {
            // UI tests find the button by this tag.
            Button(onClick = { viewModel.setConfirming(true) }, Modifier.fillMaxWidth().padding(16.dp).testTag("delete_account")) { Text(stringResource(R.string.delete_account)) }
        }
    }
    if (state.isConfirming) {
        // The positive button calls deleteAccount directly and does not reset confirming itself.
        // Whether the dialog closes depends on how the view model updates the state.
        BrandAwareAlertDialog(
            titleRes = R.string.delete_account,
            onDismissRequest = { viewModel.setConfirming(false) },
            text = { Text(stringResource(R.string.delete_account_confirm)) },
            positiveButtonStringResId = R.string.delete,
            negativeButtonStringResId = R.string.cancel,
            buttonColor = colorResource(R.color.error),
            onPositiveButtonClick = viewModel::deleteAccount,
            onNegativeButtonClick = { viewModel.setConfirming(false) },
        )
    }
}
