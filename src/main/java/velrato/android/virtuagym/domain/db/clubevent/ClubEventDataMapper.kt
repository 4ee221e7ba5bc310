package velrato.android.virtuagym.domain.db.clubevent

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.clubevent.operation.ReplaceClubEvents
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import javax.inject.Inject

/**
 * Stores club events in the club_event table.
 */
class ClubEventDataMapper @Inject constructor() : DataMapper() {

    /** Writes each event over the stored one of the same guid; gives the rows written. */
    suspend fun replaceClubEvents(events: List<ClubEvent>): Int = ReplaceClubEvents(events).execute()

    /** Deletes the events with the given guids; gives the number deleted. */
    suspend fun deleteClubEvents(events: List<ClubEvent>): Int = object : AsyncDatabaseListTransaction<ClubEvent>(events) {
        // One delete per event, matched on the guid held in id. An event that is not stored
        // deletes nothing and raises no error.
        override fun computeItem(item: ClubEvent) = database.delete(ClubEventTable.tableName, "${ClubEventTable.guidColumn} = ?", arrayOf(item.id))
    }.execute()

    /** Deletes every stored event; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows(ClubEventTable.tableName)
}
