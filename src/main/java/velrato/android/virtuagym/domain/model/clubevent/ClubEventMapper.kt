/*
 * Builds ClubEvent objects from three sources: a club_event cursor row, the club event JSON and
 * the flexible schedule JSON. The stored dates are read as milliseconds, and both JSON sources are
 * read as seconds. The JSON paths also set the deleted flag, while the cursor path leaves it at
 * false because the table has no deleted column. A flexible event gets no remote id or times of
 * day, and its updated value is the moment of mapping.
 */
package velrato.android.virtuagym.domain.model.clubevent

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.virtuagym.domain.api.clubevent.client.ClubEventJsonModel
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import javax.inject.Inject

/**
 * Reads club events from the club_event table (times in milliseconds) and from the server's JSON
 * (times in seconds).
 */
class ClubEventMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ClubEvent>,
    Mapper.JsonModelMapper<ClubEventJsonModel, ClubEvent> {

    /**
     * The !! on guid throws a NullPointerException for a row whose guid is null. The dates and
     * updated value are read as millisecond longs, so a stored 90000 gives the same instant that
     * fromSeconds(90) gives.
     */
    override fun fromCursor(cursor: Cursor) = ClubEvent(
        CursorHelper.getString(cursor, ClubEventTable.guidColumn)!!,
        CursorHelper.getNullableLong(cursor, ClubEventTable.remoteIdColumn),
        CursorHelper.getString(cursor, ClubEventTable.startColumn),
        CursorHelper.getString(cursor, ClubEventTable.endColumn),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, ClubEventTable.startDateColumn)),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, ClubEventTable.endDateColumn)),
        CursorHelper.getBoolean(cursor, ClubEventTable.allDayColumn),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, ClubEventTable.updatedColumn)),
    )

    /**
     * Only the value 1 counts as true for all_day and deleted. A 0, a 2 or any other value gives
     * false. The updated value comes from timestamp_edit.
     */
    override fun fromJsonModel(jsonModel: ClubEventJsonModel) = ClubEvent(
        jsonModel.guid,
        jsonModel.id,
        jsonModel.start_time,
        jsonModel.end_time,
        Timestamp.fromSeconds(jsonModel.start_date),
        Timestamp.fromSeconds(jsonModel.end_date),
        jsonModel.all_day == 1,
        Timestamp.fromSeconds(jsonModel.timestamp_edit),
        jsonModel.deleted == 1,
    )

    /**
     * Maps each model in order, so an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<ClubEventJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /** A flexible schedule event; one the user no longer has booked counts as deleted. */
    fun fromFlexibleScheduleEvent(jsonModel: FlexibleScheduleEventJsonModel) = ClubEvent(
        jsonModel.event_id,
        null,
        null,
        null,
        Timestamp.fromSeconds(jsonModel.datetime_start),
        Timestamp.fromSeconds(jsonModel.datetime_end),
        false,
        Timestamp.now(),
        !jsonModel.member_is_booked,
    )
}
