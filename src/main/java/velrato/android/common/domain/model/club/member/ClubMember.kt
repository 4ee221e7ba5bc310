package velrato.android.common.domain.model.club.member

/**
 * The user's membership of one club.
 */
data class ClubMember(
    val id: Long,
    val clubId: Long,
    val userId: Long,
    val coachId: Long,
    val firstName: String?,
    val lastName: String?,
    val isCoach: Boolean,
    val isPro: Boolean = false
)
