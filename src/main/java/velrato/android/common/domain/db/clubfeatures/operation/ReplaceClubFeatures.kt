/*
 * Empties the club feature table, then writes each given club's features as rows in one
 * transaction, counting only the inserts that succeed.
 */
package velrato.android.common.domain.db.clubfeatures.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper

/**
 * Replaces the stored feature flags with those of the given clubs; gives the number written.
 */
class ReplaceClubFeatures(private val clubs: List<Club>, private val mapper: ClubFeatureMapper) : AsyncDatabaseTransaction() {

    override fun runTransaction(): Int {
        // Deletes every row, so clubs missing from the list lose their stored features too.
        database.delete(ClubFeatureTable.tableName, null, null)
        // A failed insert returns -1 and is not counted; a club with null features adds 0.
        return clubs.sumOf { club ->
            club.features.orEmpty().count { database.insert(ClubFeatureTable.tableName, null, mapper.toContentValues(club.id, it)) != -1L }
        }
    }
}
