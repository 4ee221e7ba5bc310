package velrato.android.coaching.domain.model.credit

/**
 * One change to a member's credits: when (seconds), by how many (negative when taken off), why,
 * by which user, and until when credits that were added can be used (seconds, null for no end).
 */
data class ClubMemberCreditHistoryItem(
    val timestamp: Long,
    val amount: Int,
    val description: String?,
    val userId: Int,
    val validUntil: Long?,
)
