/*
 * Draws the credit detail from the view model's state: the credit count, the end date that opens
 * the validity overview, the adjust button when allowed, an error or empty note, and the list of
 * changes. One of four dialogs is picked from the single dialogState value. The adjust dialog
 * keeps its typed text in a saveable state holder while the exit confirmation replaces it. That
 * text is dropped once the state goes back to none.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.button.BrandedSquareActionButton
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel.DialogState
import velrato.android.virtuagym.pro.duplex.R

/**
 * A member's credit: how many are left and until when, its changes, and, for a user who may,
 * the adjustment of the credits.
 */
@JvmName("CreditDetailScreen") // Java calls it (its restart lambda) by its plain name
@Composable
fun CreditDetailScreen(
    viewModel: CreditDetailViewModel,
    dateFormatter: DateFormatter,
    primaryColor: Color,
    accentColor: Color,
    navController: NavController,
) {
    val state = viewModel.collectState()
    // Without a credit nothing is drawn, dialogs included; observeState and adjustCredits also do
    // nothing in that case.
    val credit = state.clubMemberCredit ?: return
    // Assumes the screen is hosted by a ComponentActivity; the back arrow and the exit
    // confirmation's yes button both use it.
    val activity = LocalContext.current as ComponentActivity
    // Holds the adjust dialog's amount and reason under "adjust_credits", so they survive the
    // switch to the exit confirmation and come back when its cancel button reopens the dialog.
    val dialogStateHolder = rememberSaveableStateHolder()
    Column(Modifier.fillMaxSize()) {
        // Going through the dispatcher runs the same back handling as the system back button,
        // instead of just popping the navigation graph.
        VgTopAppBar(title = credit.name, onBackNavigationButtonClicked = { activity.onBackPressedDispatcher.onBackPressed() })
        // The count picks the plural form and is also the format argument, so 1 and 5 credits get
        // different wording.
        Text(
            pluralStringResource(R.plurals.credit_detail_credits, credit.credits, credit.credits),
            Modifier.padding(16.dp),
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(
            validUntilText(credit.validUntil, dateFormatter),
            Modifier.fillMaxWidth().clickable { navController.navigate("credit_validity") }.padding(horizontal = 16.dp, vertical = 8.dp),
            color = accentColor,
        )
        // Only hides the button; adjustCredits checks allowAdjustments again before sending.
        if (state.allowAdjustments) {
            BrandedSquareActionButton(
                Modifier.fillMaxWidth().padding(16.dp),
                stringResource(R.string.credit_adjust),
                { viewModel.showDialog(DialogState.ADJUST_CREDITS) },
                primaryColor,
                Color.White,
            )
        }
        when {
            // The error note wins over the empty note; after a failed load or adjustment, the
            // earlier items are kept and still listed below it.
            state.hasError -> Text(stringResource(R.string.credit_history_error), Modifier.padding(16.dp))
            // Shown only once loading has ended, since the initial state has isLoading true and no
            // items.
            !state.isLoading && state.items.isEmpty() -> Text(stringResource(R.string.credit_history_empty), Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows follow the state's order; a successful adjustment is put first in that list, so
            // it appears at the top.
            items(state.items) { HistoryRow(it, dateFormatter) }
        }
    }
    // Drawn after the Column so the dialog covers the screen; dialogState holds one value, so at
    // most one dialog shows.
    when (state.dialogState) {
        // Runs after a composition that reaches none, for example after a save or after dismissing
        // the exit confirmation, so the next adjust dialog opens with empty fields.
        DialogState.NONE.value -> SideEffect { dialogStateHolder.removeState("adjust_credits") }
        DialogState.ADJUST_CREDITS.value -> dialogStateHolder.SaveableStateProvider("adjust_credits") {
            AdjustCreditsDialog(viewModel, accentColor)
        }
        // Yes finishes the whole activity, cancel returns to the adjust dialog with its text
        // restored, and dismissing closes every dialog.
        DialogState.EXIT_CONFIRMATION.value -> BrandAwareAlertDialog(
            titleRes = null,
            onDismissRequest = { viewModel.showDialog(DialogState.NONE) },
            text = { Text(stringResource(R.string.credit_exit_confirmation)) },
            positiveButtonStringResId = R.string.yes,
            negativeButtonStringResId = R.string.cancel,
            buttonColor = accentColor,
            onPositiveButtonClick = { activity.finish() },
            onNegativeButtonClick = { viewModel.showDialog(DialogState.ADJUST_CREDITS) },
        )
        // Confirming and dismissing both just close the dialog; nothing is retried.
        DialogState.NETWORK_REQUIRED.value -> NetworkRequiredDialog(
            onConfirmAction = { viewModel.showDialog(DialogState.NONE) },
            onDismissAction = { viewModel.showDialog(DialogState.NONE) },
            accentColor = accentColor,
        )
    }
}

/**
 * One change: its date converted from seconds and its optional description on the left, the amount
 * on the right.
 */
@Composable
private fun HistoryRow(item: ClubMemberCreditHistoryItem, dateFormatter: DateFormatter) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Column(Modifier.weight(1f)) {
            Text(dateFormatter.formatDate(Timestamp.fromSeconds(item.timestamp)))
            item.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
        // Only positive amounts get a plus sign; -3 already shows "-3" and 0 shows "0".
        Text(if (item.amount > 0) "+${item.amount}" else item.amount.toString())
    }
}

/**
 * The amount and reason of an adjustment; leaving it asks whether to leave without saving.
 */
@Composable
private fun AdjustCreditsDialog(viewModel: CreditDetailViewModel, accentColor: Color) {
    // These are saved through the surrounding SaveableStateProvider, which is why the holder's
    // removeState clears them.
    var amount by rememberSaveable { mutableStateOf("") }
    var reason by rememberSaveable { mutableStateOf("") }
    // Dismissing and cancelling both ask for confirmation. Save trims and parses the amount, so "
    // 12 " sends 12 and "-5" takes off 5. Empty or non-numeric text becomes 0, which adjustCredits
    // ignores, so the dialog stays open. A blank reason is sent as null.
    BrandAwareAlertDialog(
        titleRes = R.string.credit_adjust,
        onDismissRequest = { viewModel.showDialog(DialogState.EXIT_CONFIRMATION) },
        text = {
            Column {
                // The number keyboard does not stop other text being typed; the text is only
                // parsed when saving.
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    label = { Text(stringResource(R.string.credit_adjust_amount)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                OutlinedTextField(value = reason, onValueChange = { reason = it }, label = { Text(stringResource(R.string.credit_adjust_reason)) })
            }
        },
        positiveButtonStringResId = R.string.save,
        negativeButtonStringResId = R.string.cancel,
        buttonColor = accentColor,
        onPositiveButtonClick = { viewModel.adjustCredits(amount.trim().toIntOrNull() ?: 0, reason.ifBlank { null }) },
        onNegativeButtonClick = { viewModel.showDialog(DialogState.EXIT_CONFIRMATION) },
    )
}

/**
 * Also used by the validity overview; the seconds value becomes a formatted date, and null gives
 * the no-end-date text.
 */
@Composable
internal fun validUntilText(validUntil: Long?, dateFormatter: DateFormatter): String =
    validUntil?.let { stringResource(R.string.credit_valid_until, dateFormatter.formatDate(Timestamp.fromSeconds(it))) }
        ?: stringResource(R.string.credit_no_end_date)
