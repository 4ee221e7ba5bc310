/*
 * Writes club events into the club event table one row at a time. The constructor hands the list
 * to the base list transaction, which supplies the database and calls computeItem for each event.
 */
package velrato.android.virtuagym.domain.db.clubevent.operation

import android.content.ContentValues

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ReplaceClubEvents @JvmOverloads constructor(
    list: List<ClubEvent>? = null,
) : AsyncDatabaseListTransaction<ClubEvent>(list) {

    @Inject
    lateinit var clubEventMapper: ClubEventMapper

    override fun computeItem(clubEvent: ClubEvent): Int {
        val tableName = ClubEventTable.tableName

        // Dates are stored as their getMillis values and the all-day flag as 1 or 0, so anything
        // reading this table must convert them back.
        val values = ContentValues().apply {
            put(ClubEventTable.guidColumn, clubEvent.id)
            put(ClubEventTable.remoteIdColumn, clubEvent.remoteId)
            put(ClubEventTable.startColumn, clubEvent.startTime)
            put(ClubEventTable.endColumn, clubEvent.endTime)
            put(ClubEventTable.startDateColumn, clubEvent.startDate.getMillis())
            put(ClubEventTable.endDateColumn, clubEvent.endDate.getMillis())
            put(ClubEventTable.allDayColumn, if (clubEvent.allDay) 1 else 0)
            put(ClubEventTable.updatedColumn, clubEvent.updated.getMillis())
        }

        // A positive result from replace counts as one row written; any other result counts as
        // zero.
        return if (database.replace(tableName, null, values) > 0) 1 else 0
    }
}
