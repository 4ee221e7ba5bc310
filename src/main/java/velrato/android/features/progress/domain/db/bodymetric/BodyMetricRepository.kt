package velrato.android.features.progress.domain.db.bodymetric

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Reads the body metrics kept in the local database.
 */
class BodyMetricRepository @Inject constructor() : Repository<BodyMetric>() {

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    /**
     * The user's latest logged value of the given type (e.g. "weight"), left out the deleted ones;
     * null when none is kept.
     */
    suspend fun getBodyMetric(type: String, userId: Int): BodyMetric? {
        // Only live rows (deleted 0) of the given type and user count.
        val query = SqlQueryBuilder().from(BodyMetricTable.tableName)
            .where(BodyMetricTable.typeColumn).equalTo(type)
            .and(BodyMetricTable.userIdColumn).equalTo(userId)
            .and(BodyMetricTable.deletedColumn).equalTo(0)
            .orderBy("${BodyMetricTable.timestampColumn} DESC", "${BodyMetricTable.idColumn} DESC")
            .limit(1)
        val cursor = SelectDatabaseOperation(query.build()).execute()
        return MapCursorToEntitiesFunction(bodyMetricMapper).call(cursor).firstOrNull()
    }

    /** The user's logged values of the given type between [from] and [to] (both included), left out the deleted ones. */
    suspend fun getBodyMetrics(type: String, userId: Int, from: Timestamp, to: Timestamp): List<BodyMetric> {
        // Both bounds are inclusive, and from after to gives an empty list. No order is set, so
        // rows come in database order.
        val query = SqlQueryBuilder().from(BodyMetricTable.tableName)
            .where(BodyMetricTable.typeColumn).equalTo(type)
            .and(BodyMetricTable.userIdColumn).equalTo(userId)
            .and(BodyMetricTable.deletedColumn).equalTo(0)
            .and(BodyMetricTable.timestampColumn).compare(">=", from.getMillis())
            .and(BodyMetricTable.timestampColumn).compare("<=", to.getMillis())
        // use closes the cursor even when mapping throws.
        return SelectDatabaseOperation(query.build()).execute().use { MapCursorToEntitiesFunction(bodyMetricMapper).call(it) }
    }
}
