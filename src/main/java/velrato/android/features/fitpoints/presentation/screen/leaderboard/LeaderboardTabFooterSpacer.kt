/*
 * Adds a blank item of fixed height at the end of the leaderboard list, taking its height from the
 * list_padding_bottom_fab dimension resource.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import velrato.android.virtuagym.pro.duplex.R

// Leaves room below the list for the FAB.
@Composable
fun LazyItemScope.LeaderboardTabFooterSpacer() {
    // As a LazyItemScope extension, this can only be called inside a lazy list item, as
    // LeaderboardTabContent does.
    Spacer(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.list_padding_bottom_fab))
    )
}
