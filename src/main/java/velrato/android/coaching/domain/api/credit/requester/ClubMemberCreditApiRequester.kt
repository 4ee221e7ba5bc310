package velrato.android.coaching.domain.api.credit.requester

import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryJsonModel
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Reads the changes to a member's credits from the platform API and sends new ones. A failed
 * call, thrown or answered with an error status, is logged and gives null.
 */
class ClubMemberCreditApiRequester @Inject constructor() {

    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /** The changes, newest first. */
    @Suppress("TooGenericExceptionCaught")
    suspend fun getHistory(credit: ClubMemberCredit): List<ClubMemberCreditHistoryItem>? = try {
        val response = retrofitApiClient.clubApiRequestClient.getClubMemberCreditHistory(credit.clubId, credit.memberId, credit.id)
        if (response.isSuccessful) {
            // An empty or missing result gives an empty list, so null only ever means failure. The
            // sort is stable, so equal timestamps keep the server's order.
            response.body()?.result.orEmpty().map { it.toItem() }.sortedByDescending { it.timestamp }
        } else {
            Logger.error("Credit history request failed: ${response.code()}")
            null
        }
    } catch (e: Exception) {
        // Any thrown exception is logged and turned into null, never rethrown.
        Logger.logException(e)
        null
    }

    /** Adds [amount] credits (takes them off when negative) as the user [userId], now. */
    @Suppress("TooGenericExceptionCaught")
    suspend fun adjustCredits(credit: ClubMemberCredit, amount: Int, description: String?, userId: Int): ClubMemberCreditHistoryItem? = try {
        // Stamped now, in seconds. The change carries the credit's current validUntil unchanged.
        // For example, amount -3 takes three credits off.
        val change = ClubMemberCreditHistoryJsonModel(Timestamp.now().getSeconds(), amount, description, userId, credit.validUntil)
        val response = retrofitApiClient.clubApiRequestClient.putClubMemberCreditHistory(credit.clubId, credit.memberId, credit.id, change)
        if (response.isSuccessful) {
            (response.body()?.result ?: change).toItem()
        } else {
            // An error status gives null, the same as a thrown call.
            Logger.error("Credit adjustment failed: ${response.code()}")
            null
        }
    } catch (e: Exception) {
        Logger.logException(e)
        null
    }

    private fun ClubMemberCreditHistoryJsonModel.toItem() =
        ClubMemberCreditHistoryItem(timestamp, amount, description, user_id, valid_until)
}
