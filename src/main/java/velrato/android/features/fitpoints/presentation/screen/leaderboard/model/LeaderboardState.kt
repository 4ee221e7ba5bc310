package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

/**
 * The leaderboard tab: the user's own place (which also tells whether the user is hidden), the
 * last privacy change, the pages loaded so far for the chosen period and whether more follow.
 * A result is null until it is first asked for.
 */
data class LeaderboardState(
    val periodOption: LeaderboardPeriodOption = LeaderboardPeriodOption.THIS_WEEK,
    val userPrivacy: ApiResult<LeaderboardEntry>? = null,
    val privacyUpdate: ApiResult<Unit>? = null,
    val entriesResult: ApiResult<List<LeaderboardEntry>>? = null,
    val entries: List<LeaderboardEntry>? = null,
    val hasMore: Boolean = false
) {
    /**
     * Only a successful load gives a place; loading, an error and never asked all read as null, so
     * callers can't tell them apart here.
     */
    val userEntry: LeaderboardEntry?
        get() = (userPrivacy as? ApiResult.Success)?.data
}
