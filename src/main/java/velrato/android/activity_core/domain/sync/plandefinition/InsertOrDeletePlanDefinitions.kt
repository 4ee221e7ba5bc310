/*
 * Writes downloaded plan definitions to the table and removes the stored rows that match
 * definitions the server deleted. For an empty list, each async method skips the database
 * operation and returns 0.
 */
package velrato.android.activity_core.domain.sync.plandefinition

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject

/**
 * Stores downloaded plan definitions (over the stored ones of the same server id) and removes the
 * stored copies of those the server deleted.
 */
class InsertOrDeletePlanDefinitions @Inject constructor() {

    @Inject lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    suspend fun execute(planDefinitions: List<PlanDefinition>) = executeDeleteAndInsert(planDefinitions)

    /**
     * Returns what InsertPlanDefinitions gives.
     */
    suspend fun asyncInsert(planDefinitions: List<PlanDefinition>): Int =
        if (planDefinitions.isEmpty()) 0 else InsertPlanDefinitions(planDefinitions).execute()

    suspend fun asyncDelete(planDefinitions: List<PlanDefinition>): Int {
        // Runs one query per remote id and skips definitions without one. Every stored row with a
        // matching remote id is collected, so duplicates are all removed.
        val stored = planDefinitions.mapNotNull { it.remoteId }.flatMap { remoteId ->
            planDefinitionDataMapper.planDefinitionRepository.find(
                SqlQueryBuilder().select("*").from(PlanDefinitionTable.TABLE).where(PlanDefinitionTable.REMOTE_ID).equalTo(remoteId).build()
            )
        }
        // The stored rows are deleted rather than the given definitions, because only the stored
        // rows carry local ids.
        return if (stored.isEmpty()) 0 else DeletePlanDefinitionsByLocalId(stored).execute()
    }
}
