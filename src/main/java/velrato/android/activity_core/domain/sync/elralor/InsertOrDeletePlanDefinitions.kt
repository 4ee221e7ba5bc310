package velrato.android.activity_core.domain.sync.elralor

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.db.elralor.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.db.elralor.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject

/**
 * Stores downloaded plan definitions (over the stored ones of the same server id) and removes the
 * stored copies of those the server deleted.
 */
class InsertOrDeletePlanDefinitions @Inject constructor() {

    @Inject lateinit var elraLorDataMapper: ElraLorDataMapper

    suspend fun execute(planDefinitions: List<ElraLor>) = executeDeleteAndInsert(planDefinitions)

    suspend fun asyncInsert(planDefinitions: List<ElraLor>): Int =
        if (planDefinitions.isEmpty()) 0 else InsertPlanDefinitions(planDefinitions).execute()

    suspend fun asyncDelete(planDefinitions: List<ElraLor>): Int {
        val stored = planDefinitions.mapNotNull { it.remoteId }.flatMap { remoteId ->
            elraLorDataMapper.elraLorRepository.find(
                SqlQueryBuilder().select("*").from(ElraLorTable.TABLE).where(ElraLorTable.REMOTE_ID).equalTo(remoteId).build()
            )
        }
        return if (stored.isEmpty()) 0 else DeletePlanDefinitionsByLocalId(stored).execute()
    }
}
