package velrato.android.coaching.domain.model.credit

import java.io.Serializable

/**
 * A club member's credits of one kind (class credits, personal training...): how many are left,
 * until when they can be used (seconds, null for no end), and whether a subscription hands them
 * out, in which case they are not adjusted by hand.
 */
data class ClubMemberCredit(
    val id: Long,
    val clubId: Long,
    val memberId: Long,
    val name: String,
    val credits: Int,
    val validUntil: Long?,
    val isSubscriptionCredit: Boolean,
) : Serializable
