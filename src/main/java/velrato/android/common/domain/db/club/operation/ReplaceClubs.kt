package velrato.android.common.domain.db.club.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper

/**
 * Replaces the stored clubs with the given ones; gives the number of clubs written.
 */
class ReplaceClubs(private val clubs: List<Club>, private val mapper: ClubMapper) : AsyncDatabaseTransaction() {

    override fun runTransaction(): Int {
        // Removes every row first, so a club missing from the list is gone afterwards.
        database.delete(ClubTable.tableName, null, null)
        // insert gives -1 when a row fails, e.g. two clubs with one id; such a club is left out of
        // the count.
        return clubs.count { database.insert(ClubTable.tableName, null, mapper.toContentValues(it)) != -1L }
    }
}
