package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * A club event in the user's diary: a class the user booked, kept in the diary as an activity
 * with the event's guid. The activity holds no name for it, and the club is the user's club.
 */
class DiaryEventItem(val guid: String, val timestamp: Timestamp, val name: String?, val clubId: Long)

/**
 * The `!!` on EVENT_ID relies on getBookedEvents reading only rows where it is not null.
 */
class DiaryEventItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<DiaryEventItem> {
    override fun fromCursor(cursor: Cursor) = DiaryEventItem(
        guid = CursorHelper.getString(cursor, ActivityTable.EVENT_ID)!!,
        timestamp = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, ActivityTable.startTime)),
        name = null,
        clubId = UserDetails.getClubId(),
    )
}

/**
 * Reads the diary's booked events.
 */
class DiaryEventItemInteractor @Inject constructor() {

    @Inject
    lateinit var diaryEventItemMapper: DiaryEventItemMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * The signed-in user's booked events that start at [from] or later (and before [until], when given),
     * the first one first.
     */
    suspend fun getBookedEvents(from: Timestamp, until: Timestamp?): List<DiaryEventItem> {
        // Only the signed-in user's rows that are not deleted and carry an event id are read.
        val query = SqlQueryBuilder().select("*").from(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).equalTo(UserDetails.getUserId())
            .and(ActivityTable.DELETED).equalTo(0)
            .and(ActivityTable.EVENT_ID).isNotNull()
            .and(ActivityTable.startTime).compare(">=", from.getMillis())
        // [from] is inclusive and [until] exclusive. For example, from one midnight until the next
        // gives exactly that day's events.
        until?.let { query.and(ActivityTable.startTime).compare("<", it.getMillis()) }
        // The events come ordered by start time, earliest first.
        return SelectDatabaseOperation(query.orderBy("${ActivityTable.startTime} ASC").build()).execute()
            .mapCursor(diaryEventItemMapper)
    }
}
