package velrato.android.credit_history.screen.credits

/**
 * The extras the credit screens are started with.
 */
object BundleKeys {
    /** The [velrato.android.coaching.domain.model.credit.ClubMemberCredit] to show. */
    const val clubMemberCredit = "club_member_credit"
}
