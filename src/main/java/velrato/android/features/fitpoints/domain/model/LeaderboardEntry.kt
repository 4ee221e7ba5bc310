package velrato.android.features.fitpoints.domain.model

/**
 * A member's place on the leaderboard; a hidden or private member shows without name and picture.
 */
data class LeaderboardEntry(
    val userId: Long,
    val rank: Int,
    val points: Int,
    val name: String?,
    val avatar: String?,
    val isHidden: Boolean?,
    val isPrivate: Boolean?
)
