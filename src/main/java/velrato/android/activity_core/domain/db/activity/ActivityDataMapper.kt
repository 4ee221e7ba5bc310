package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject
import rx.Single

/**
 * Writes activities to the activity table.
 */
class ActivityDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * Inserts an activity without a local id, else updates its row (with [values] in place of the
     * activity's own columns when given); gives the activity's local id.
     */
    suspend fun saveActivity(activity: Activity, values: ContentValues? = null): Long {
        // A null local id means the activity was never stored, so it is inserted rather than
        // updated.
        if (activity.localId == null) {
            // Android's insert gives -1 when the row cannot be written, and that value is stored
            // as the local id as well.
            return transaction { database.insert(ActivityTable.TABLE, null, activityMapper.toContentValues(activity)) }
                .also { activity.localId = it }
        }
        // The row count from the update is not checked, so an id that matches no row still returns
        // the id unchanged.
        update(activity, values)
        return activity.localId!!
    }

    /**
     * Writes the activity's row, or only [values] when given; gives the number of rows changed.
     */
    suspend fun update(activity: Activity, values: ContentValues? = null): Int = transaction {
        // A non-null values replaces the mapped columns entirely, so only the columns it holds are
        // written.
        database.update(
            ActivityTable.TABLE, values ?: activityMapper.toContentValues(activity),
            "_id = ?", AsyncDatabaseOperation.longArgs(activity.localId)
        ).toLong()
    }.toInt()

    /**
     * Writes every mapped column of the activity's row; emits the number of rows changed, 0 when
     * the local id matches nothing.
     */
    fun updateSingle(activity: Activity): Single<Int> = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int = database.update(
            ActivityTable.TABLE, activityMapper.toContentValues(activity), "_id = ?", AsyncDatabaseOperation.longArgs(activity.localId)
        )
    }.asSingle()

    suspend fun insertActivities(activities: List<Activity>) {
        // All inserts share one transaction, and each activity gets its new local id, or -1 when
        // Android's insert fails.
        transaction {
            activities.forEach { activity ->
                activity.localId = database.insert(ActivityTable.TABLE, null, activityMapper.toContentValues(activity))
            }
            // This is the list size, not the number of rows actually inserted.
            activities.size.toLong()
        }
    }

    /** Stores downloaded activities over the stored ones of the same remote id; gives how many. */
    fun insert(activities: List<Activity>): Single<Int> = object : AsyncDatabaseTransaction() {
        // Two activities with remote id 7 in one list leave one row, the later one, because its
        // delete removes the first's fresh row; the count still gives 2.
        override fun runTransaction(): Int = activities.count { activity ->
            database.delete(ActivityTable.TABLE, "${ActivityTable.REMOTE_ID} = ?", AsyncDatabaseOperation.longArgs(activity.remoteId))
            database.insert(ActivityTable.TABLE, null, activityMapper.toContentValues(activity)) != -1L
        }
    }.asSingle()

    /** Removes the stored activities of the given activities' remote ids; gives the rows deleted. */
    fun delete(activities: List<Activity>): Single<Int> = object : AsyncDatabaseTransaction() {
        // Each remote id is deleted separately, so a duplicate id adds 0 the second time.
        override fun runTransaction(): Int = activities.sumOf { activity ->
            database.delete(ActivityTable.TABLE, "${ActivityTable.REMOTE_ID} = ?", AsyncDatabaseOperation.longArgs(activity.remoteId))
        }
    }.asSingle()

    /**
     * Matches on the local id, so a row flagged deleted is removed as well.
     */
    suspend fun delete(activity: Activity): Int = transaction {
        database.delete(ActivityTable.TABLE, "_id = ?", AsyncDatabaseOperation.longArgs(activity.localId)).toLong()
    }.toInt()

    /**
     * runTransaction must give an Int, so the lambda's Long is kept in a captured variable and
     * returned whole once execute has finished.
     */
    private suspend fun transaction(write: AsyncDatabaseTransaction.() -> Long): Long {
        var result = 0L
        object : AsyncDatabaseTransaction() {
            override fun runTransaction(): Int {
                result = write()
                // Only the value handed to the base class is cut to Int; the caller still gets the
                // full Long.
                return result.toInt()
            }
        }.execute()
        return result
    }

    /** Deletes every stored row of the activities; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("activity")
}
