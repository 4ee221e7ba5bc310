/*
 * Fetches leaderboard pages and one user's leaderboard stats for a club and timeframe, and sets
 * the user's leaderboard privacy flag, all through the fitpoints API client. Each call runs inside
 * a helper inherited from V2ApiRepository. retrofitApiClient is field-injected, so it must be set
 * before any method is called.
 */
package velrato.android.features.fitpoints.domain.api

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import javax.inject.Inject

class LeaderboardApiRepository @Inject constructor() : V2ApiRepository<LeaderboardEntryJsonModel, LeaderboardEntry>() {
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    suspend fun getLeaderboardEntries(index: Int, clubId: Long, timeframe: String) = request {
        // A club id of 0 falls back to club 1.
        val clubIdMapped = if (clubId == 0L) 1L else clubId
        // Requests a page size of 50 at the given index.
        retrofitApiClient.fitpointsApiClient().getLeaderboard(clubIdMapped, timeframe, index, 50)
    }

    suspend fun getUserLeaderboardEntry(clubId: Long, timeframe: String, userId: Long): ApiResult<LeaderboardEntry> = requestSingle {
        // This uses the same 0-to-1 fallback as getLeaderboardEntries, so the list and the user's
        // own row address the same club.
        val clubIdMapped = if (clubId == 0L) 1L else clubId
        retrofitApiClient.fitpointsApiClient().getUserLeaderboardStats(clubIdMapped, timeframe, userId)
    }

    /** Leaves the user's name and picture out of the club leaderboards ([hidden]) or puts them back. */
    suspend fun updatePrivacy(userId: Long, hidden: Boolean): ApiResult<Unit> = requestResult({
        // The request body is a one-key map. The empty trailing lambda turns the response into
        // Unit.
        retrofitApiClient.fitpointsApiClient().updatePrivacy(userId, mapOf("leaderboard_hidden" to hidden))
    }) { }

    companion object
}
