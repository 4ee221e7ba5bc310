/*
 * Picks the activities each sync step sends, using three queries on the activity table, and keeps
 * the last download time under the ACTIVITY option of CommonSyncTimestampTracker. New activities
 * are dirty, not deleted and have no remote id. Updated ones meet the same conditions but have a
 * remote id. Deleted ones are every row flagged deleted.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * The user's activities the sync sends (new, changed and deleted ones here) and the time of the
 * last activity download.
 */
class ActivitySyncInteractor @Inject constructor() : SyncableObjectInteractor<Activity>() {

    @Inject lateinit var activityMapper: ActivityMapper

    /**
     * userId is not used, so every user shares one stored time.
     */
    override fun getLastSyncTimestamp(userId: Long?): Long =
        CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY).getMillis()

    override fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?) {
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY, Timestamp.fromMillis(serverTimestamp))
    }

    /**
     * Dirty, undeleted rows that the server has never stored.
     */
    override suspend fun getPendingSyncables(): List<Activity> =
        find(changed().and(ActivityTable.REMOTE_ID).isNull())

    override suspend fun findUpdated(): List<Activity> =
        find(changed().and(ActivityTable.REMOTE_ID).isNotNull())

    /**
     * Includes rows that never got a remote id; ActivityBatchInteractor.delete removes those
     * locally without sending a request.
     */
    override suspend fun getDeletedSyncables(): List<Activity> =
        find(SqlQueryBuilder().from(ActivityTable.TABLE).where(ActivityTable.DELETED).equalTo(1))

    /**
     * A new builder is made on each call, so the two queries that extend it start from the same
     * conditions.
     */
    private fun changed() = SqlQueryBuilder().from(ActivityTable.TABLE).where(ActivityTable.DIRTY).equalTo(1)
        .and(ActivityTable.DELETED).equalTo(0)

    /**
     * Runs the query and maps each row with activityMapper.
     */
    private suspend fun find(query: SqlQueryBuilder): List<Activity> = SelectDatabaseOperation(query.build()).execute().mapCursor(activityMapper)
}
