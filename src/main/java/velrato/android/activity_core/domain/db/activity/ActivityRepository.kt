package velrato.android.activity_core.domain.db.activity

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject
import android.content.ContentValues
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * Reads activities from the activity table; rows flagged deleted are left out.
 */
class ActivityRepository @Inject constructor() : Repository<Activity>() {

    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * select adds the deleted = 0 filter, so a soft-deleted row gives null.
     */
    suspend fun findByRemoteId(remoteId: Long): Activity? =
        select(SqlQueryBuilder().select("*").from(ActivityTable.TABLE).where(ActivityTable.REMOTE_ID).equalTo(remoteId)).firstOrNull()

    /** The diary's activity of a club event, booked under the event's id. */
    suspend fun findByEventId(eventId: String): Activity? =
        select(SqlQueryBuilder().select("*").from(ActivityTable.TABLE).where(ActivityTable.EVENT_ID).equalTo(eventId)).firstOrNull()

    /**
     * byLocalId already filters out deleted rows and limits the result to one.
     */
    suspend fun findByLocalId(localId: Long): Activity? =
        SelectDatabaseOperation(byLocalId(localId).build()).execute().mapCursor(activityMapper).firstOrNull()

    fun findByIdSingle(localId: Long): Single<Activity> = object : AsyncDatabaseOperation<Activity>() {
        // first() throws when no row matches, including when the row is flagged deleted.
        override fun compute(): Activity =
            byLocalId(localId).build().let { database.rawQuery(it.sql, it.args) }.mapCursor(activityMapper).first()
    }.asSingle()

    /** The activities that [query] selects. */
    fun get(query: SqlQueryBuilder.SqlQuery): Single<List<Activity>> = object : AsyncDatabaseOperation<List<Activity>>() {
        override fun compute(): List<Activity> = database.rawQuery(query.sql, query.args).mapCursor(activityMapper)
        override fun onResultReady(result: List<Activity>, subscriber: SingleSubscriber<in List<Activity>>) = subscriber.onSuccess(result)
    }.asSingle()

    /**
     * 1 when an activity has that local id, else 0.
     */
    fun countByLocalId(localId: Long): Single<Int> = object : AsyncDatabaseOperation<Int>() {
        // byLocalId limits the query to one row, so the count is only 0 or 1.
        override fun compute(): Int = byLocalId(localId).build().let { database.rawQuery(it.sql, it.args) }.use { it.count }
    }.asSingle()

    /**
     * Gives each changed activity that has none a client id of its own, under which the server
     * answers it when it is sent; emits how many got one.
     */
    fun prepareActivitiesForSync(): Single<Int> = object : AsyncDatabaseOperation<Int>() {
        override fun compute(): Int {
            // The ids are read and the cursor is closed before any update runs, so no update
            // happens while the cursor is still open.
            val localIds = database.rawQuery(
                "SELECT _id FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.DIRTY} = 1 AND ${ActivityTable.COL_CLIENT} IS NULL", null
            ).use { cursor -> List(cursor.count) { cursor.moveToPosition(it); cursor.getLong(0) } }
            // Each update changes only its own row, so the sum is the number of activities that
            // got an id.
            return localIds.sumOf { localId ->
                val values = ContentValues().apply { put(ActivityTable.COL_CLIENT, UUID.randomUUID().toString()) }
                database.update(ActivityTable.TABLE, values, "_id = ?", arrayOf(localId.toString()))
            }
        }

        override fun onResultReady(result: Int, subscriber: SingleSubscriber<in Int>) = subscriber.onSuccess(result)
    }.asSingle()

    /**
     * Rows flagged deleted never match, so a soft-deleted activity looks absent to every lookup
     * built on this.
     */
    private fun byLocalId(localId: Long) = SqlQueryBuilder().select("*").from(ActivityTable.TABLE)
        .where("_id").equalTo(localId).and(ActivityTable.DELETED).equalTo(0).limit(1)

    /**
     * The template activities of a plan definition, by day and then by their order on the day.
     */
    suspend fun getActivitiesAsync(planDefinitionLocalId: Long): List<Activity> = select(
        SqlQueryBuilder().select("*").from(ActivityTable.TABLE)
            .where(ActivityTable.PLAN_DEFINITION_LOCAL_ID).equalTo(planDefinitionLocalId)
            .and(ActivityTable.PLAN_INSTANCE_ID).isNull()
            .orderBy("${ActivityTable.PLAN_DEFINITION_DAY} ASC", "${ActivityTable.ORDER} ASC")
    )

    /**
     * The exercise type of each activity's definition, by definition id; definitions that are
     * not stored are left out.
     */
    suspend fun getActivityTypes(activities: List<Activity>): Map<Long, Type> {
        // Activities sharing a definition produce one id in the IN list.
        val ids = activities.map { it.definitionRemoteId }.distinct()
        // With no ids, the IN list would be empty, so the query is skipped.
        if (ids.isEmpty()) return emptyMap()
        // The definition id column is UNIQUE, so each id yields at most one row and no entry is
        // overwritten.
        val query = SqlQueryBuilder().select(ActivityDefinitionTable.ID, ActivityDefinitionTable.TYPE)
            .from(ActivityDefinitionTable.TABLE).where(ActivityDefinitionTable.ID).whereIdsIn(ids).build()
        return SelectDatabaseOperation(query).execute().use { cursor ->
            val types = HashMap<Long, Type>()
            while (cursor.moveToNext()) {
                types[CursorHelper.getLong(cursor, ActivityDefinitionTable.ID)] =
                    Type.fromId(CursorHelper.getInt(cursor, ActivityDefinitionTable.TYPE))
            }
            types
        }
    }

    /** The diary's activities planned from [from] till [till], in their order. */
    suspend fun findPlannedBetween(from: Timestamp, till: Timestamp): List<Activity> = select(
        SqlQueryBuilder().select("*").from(ActivityTable.TABLE)
            .where(ActivityTable.startTime).compare(">=", from.getMillis())
            .and(ActivityTable.startTime).compare("<=", till.getMillis())
            .orderBy("${ActivityTable.ORDER} ASC")
    )

    /** The activities of a plan instance's day [planDay] planned after [after]. */
    suspend fun findPlanDayActivitiesAfter(planInstanceLocalId: Long, planDay: Int, after: Timestamp): List<Activity> = select(
        SqlQueryBuilder().select("*").from(ActivityTable.TABLE)
            .where(ActivityTable.PLAN_INSTANCE_ID).equalTo(planInstanceLocalId)
            .and(ActivityTable.PLAN_DEFINITION_DAY).equalTo(planDay)
            .and(ActivityTable.startTime).compare(">", after.getMillis())
    )

    /**
     * The builder is changed in place: every query passed here must already have a where clause,
     * and a builder passed twice gets the filter twice.
     */
    private suspend fun select(builder: SqlQueryBuilder): List<Activity> {
        builder.and(ActivityTable.DELETED).equalTo(0)
        return SelectDatabaseOperation(builder.build()).execute().mapCursor(activityMapper)
    }
}
