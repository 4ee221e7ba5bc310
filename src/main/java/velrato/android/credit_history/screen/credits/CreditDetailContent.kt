/*
 * Hosts the two credit screens in one navigation graph that starts on the credit detail. The
 * detail screen can open the validity overview from there. Both destinations read the activity's
 * single view model, so the overview groups the same loaded changes that the detail lists.
 */
package velrato.android.credit_history.screen.credits

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import velrato.android.credit_history.screen.credits.view.CreditDetailScreen
import velrato.android.credit_history.screen.credits.view.CreditValidityOverviewScreen

/**
 * The credit screens of [activity]: the credit with its changes, and its validity overview.
 */
@Composable
fun CreditDetailContent(activity: CreditDetailActivity) {
    val navController = rememberNavController()
    // These route strings must match the navigate call in CreditDetailScreen, or tapping the end
    // date fails to find its destination.
    NavHost(navController = navController, startDestination = "credit_detail") {
        composable("credit_detail") {
            CreditDetailScreen(
                activity.viewModel,
                activity.dateFormatter,
                Color(activity.primaryColor.getColor()),
                Color(activity.accentColor.getColor()),
                navController,
            )
        }
        composable("credit_validity") {
            CreditValidityOverviewScreen(activity.viewModel, navController, activity.dateFormatter)
        }
    }
}
