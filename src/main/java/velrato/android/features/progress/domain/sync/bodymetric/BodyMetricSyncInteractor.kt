/*
 * Gives the sync the body metrics to upload, delete and update, and stores the body-metric
 * download timestamp in milliseconds. A null metric id means the server has never seen the row,
 * while deleted and dirty mark local deletions and edits. The three queries never overlap, and a
 * row deleted before it was ever uploaded matches none of them.
 */
package velrato.android.features.progress.domain.sync.bodymetric

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import javax.inject.Inject

/**
 * Finds the body metrics that still have to reach the server, and keeps the time of the last
 * body-metric download (milliseconds).
 */
class BodyMetricSyncInteractor @Inject constructor() : SyncableObjectInteractor<BodyMetric>() {

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    /**
     * userId is ignored, so a single timestamp under the BODYMETRIC option serves every user.
     */
    override fun getLastSyncTimestamp(userId: Long?): Long =
        CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC).getMillis()

    override fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?) {
        // The server timestamp is taken as milliseconds, the same unit in which
        // getLastSyncTimestamp reads it back.
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC, Timestamp.fromMillis(serverTimestamp))
    }

    /** Logged values the server doesn't know yet. */
    override suspend fun getPendingSyncables() = select(
        SqlQueryBuilder().from(BodyMetricTable.tableName)
            .where(BodyMetricTable.metricIdColumn).isNull()
            .and(BodyMetricTable.deletedColumn).equalTo(0)
    )

    /** Values deleted here that the server still keeps. */
    override suspend fun getDeletedSyncables() = select(
        SqlQueryBuilder().from(BodyMetricTable.tableName)
            .where(BodyMetricTable.metricIdColumn).isNotNull()
            .and(BodyMetricTable.deletedColumn).equalTo(1)
    )

    /** Values the server knows that were changed here since. */
    override suspend fun findUpdated() = select(
        SqlQueryBuilder().from(BodyMetricTable.tableName)
            .where(BodyMetricTable.metricIdColumn).isNotNull()
            .and(BodyMetricTable.deletedColumn).equalTo(0)
            .and(BodyMetricTable.dirtyColumn).equalTo(1)
    )

    /**
     * Shared by the three queries: it runs the select and maps each row of the cursor into a
     * BodyMetric through the mapper.
     */
    private suspend fun select(query: SqlQueryBuilder): List<BodyMetric> =
        MapCursorToEntitiesFunction(bodyMetricMapper).call(SelectDatabaseOperation(query.build()).execute())
}
