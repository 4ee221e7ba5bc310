package velrato.android.activity_core.domain.db.planinstance

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads the stored plan instances that wait to be sent.
 */
class PlanInstanceRepository @Inject constructor() {

    @Inject lateinit var planInstanceMapper: PlanInstanceMapper

    /** New instances the server doesn't have yet; their plan definitions are fetched from the plan table. */
    suspend fun findUnsynced(): List<PlanInstance> = find(
        SqlQueryBuilder().from(PlanInstanceMapper.TABLE).where(PlanInstanceMapper.REMOTE_ID).isNull()
            .and(PlanInstanceMapper.DELETED).equalTo(0)
    ).map { it.withPlanRemoteId() }

    /** Changed instances the server has. */
    suspend fun findUpdated(): List<PlanInstance> = find(
        SqlQueryBuilder().from(PlanInstanceMapper.TABLE).where(PlanInstanceMapper.REMOTE_ID).isNotNull()
            .and(PlanInstanceMapper.DIRTY).equalTo(1).and(PlanInstanceMapper.DELETED).equalTo(0)
    ).map { it.withPlanRemoteId() }

    /**
     * Instances marked deleted, whether or not the server has them.
     */
    suspend fun findDeleted(): List<PlanInstance> =
        find(SqlQueryBuilder().from(PlanInstanceMapper.TABLE).where(PlanInstanceMapper.DELETED).equalTo(1))

    private suspend fun find(query: SqlQueryBuilder): List<PlanInstance> =
        SelectDatabaseOperation(query.build()).execute().mapCursor(planInstanceMapper)

    /** The plan's id on the server, read from the plan itself when the instance hasn't got it. */
    private suspend fun PlanInstance.withPlanRemoteId(): PlanInstance {
        // There is nothing to look up when the id is already known or the instance has no plan.
        if (planDefinitionRemoteId != null || planDefinitionLocalId == null) return this
        val query = SqlQueryBuilder().select(PlanDefinitionTable.REMOTE_ID).from(PlanDefinitionTable.TABLE).where(PlanDefinitionTable.LOCAL_ID).equalTo(planDefinitionLocalId).build()
        // A plan that is gone, or that has no remote id yet, leaves the id null.
        val planRemoteId = SelectDatabaseOperation(query).execute().use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null }
        return copy(planDefinitionRemoteId = planRemoteId)
    }
}
