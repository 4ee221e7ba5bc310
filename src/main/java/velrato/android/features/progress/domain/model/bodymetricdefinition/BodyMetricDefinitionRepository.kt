package velrato.android.features.progress.domain.model.bodymetricdefinition

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper.Companion.TABLE
import javax.inject.Inject

/**
 * Reads the stored body metric definitions.
 */
class BodyMetricDefinitionRepository @Inject constructor() : Repository<BodyMetricDefinition>() {

    /**
     * Rows are mapped through fromCursor's column names. With duplicate keys, the lookup returns
     * whichever matching row the query yields first.
     */
    @Inject
    lateinit var bodyMetricDefinitionMapper: BodyMetricDefinitionMapper

    /** The definition of the metric type [key], or null when none is stored. */
    suspend fun getBodyMetricDefinition(key: String): BodyMetricDefinition? =
        SelectDatabaseOperation(SqlQueryBuilder().from(TABLE).where("metric_key").equalTo(key).build())
            .execute().mapCursor(bodyMetricDefinitionMapper).firstOrNull()
}
