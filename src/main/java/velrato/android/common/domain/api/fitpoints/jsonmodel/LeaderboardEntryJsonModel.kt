/*
 * Carries one leaderboard row from the fitpoints service's JSON into the app's LeaderboardEntry.
 * An absent rank or points defaults to 0, and the other optional fields default to null.
 */
package velrato.android.common.domain.api.fitpoints.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

/**
 * One member's place on a club's fitpoints leaderboard, as the fitpoints service sends it.
 */
data class LeaderboardEntryJsonModel(
    @Json(name = "user_id") val userId: Long,
    val rank: Int = 0,
    val points: Int = 0,
    val name: String? = null,
    val avatar: String? = null,
    @Json(name = "is_hidden") val isHidden: Boolean? = null,
    @Json(name = "is_private") val isPrivate: Boolean? = null
) : V2ApiRepository.DomainJsonModel<LeaderboardEntry> {
    /**
     * Passes every field through in order, nulls included.
     */
    override fun toDomainModel() = LeaderboardEntry(userId, rank, points, name, avatar, isHidden, isPrivate)
}
