/*
 * Lists, per end date, how many credits were added with that end date, using the changes the
 * detail screen has already loaded. Each row comes from the second overload, which draws one date
 * and its count. Back pops the navigation graph to the detail screen.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 * Until when the added credits can be used: the credits added per end date, the earliest first.
 */
@Composable
fun CreditValidityOverviewScreen(viewModel: CreditDetailViewModel, navController: NavController, dateFormatter: DateFormatter) {
    val state = viewModel.collectState()
    // Only additions count, so deductions are not subtracted. They are grouped by end date, with
    // no end date sorted last through Long.MAX_VALUE. For example, +10 and +5 until t, -3, and +2
    // with no end give "t: 15" and then "no end date: 2".
    val added = state.items.filter { it.amount > 0 }.groupBy { it.validUntil }
        .toList().sortedBy { it.first ?: Long.MAX_VALUE }
    Column(Modifier.fillMaxSize()) {
        VgTopAppBar(title = stringResource(R.string.credit_validity), onBackNavigationButtonClicked = { navController.popBackStack() })
        LazyColumn(Modifier.fillMaxSize()) {
            // Each pair is an end date and its additions; the row shows their sum.
            items(added) { (validUntil, items) ->
                CreditValidityOverviewScreen(Modifier.fillMaxWidth(), validUntilText(validUntil, dateFormatter), items.sumOf { it.amount })
            }
        }
    }
}

/** One end date with the number of credits that run out then. */
@Composable
fun CreditValidityOverviewScreen(modifier: Modifier, validityText: String, credits: Int) {
    // The date text takes the spare width, and the count sits at the end of the row.
    Row(modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(validityText, Modifier.weight(1f))
        Text(pluralStringResource(R.plurals.credit_detail_credits, credits, credits))
    }
}
