package velrato.android.coaching.domain.db.client.operation

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Writes clients into the coach_client table: a client with a local id updates its row, one the
 * server knows updates the row with its member id or is added, and one the server deleted is
 * removed. Gives the number of rows written.
 */
class ReplaceCoachClients(clients: List<CoachClient>, private val mapper: CoachClientMapper) :
    AsyncDatabaseListTransaction<CoachClient>(clients) {

    override fun computeItem(item: CoachClient): Int {
        val localId = item.localMemberId
        val memberId = item.memberId
        // A deleted client the server never had has no member_id row to match, so nothing is
        // removed and 0 is counted.
        if (item.deleted) {
            return if (memberId == null) 0 else database.delete("coach_client", "member_id = ?", arrayOf(memberId.toString()))
        }
        val values = mapper.toContentValues(item)
        // The local id is tried first: a client made on this phone has no member id yet, so its
        // row can only be found by _id.
        val updated = when {
            localId != null -> database.update("coach_client", values, "_id = ?", arrayOf(localId.toString()))
            memberId != null -> database.update("coach_client", values, "member_id = ?", arrayOf(memberId.toString()))
            else -> 0
        }
        // No row matched, or the client had neither id. The client is then added, and its new row
        // id is kept so later writes update that row.
        if (updated > 0) return updated
        item.localMemberId = database.insert("coach_client", null, values)
        return 1
    }
}
