package velrato.android.activity_core.domain.sync.elralor

import velrato.android.activity_core.domain.model.elralor.ElraLor
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Deletions and insertions run concurrently within one scope, so a failure in either cancels the
 * other and is rethrown to the caller.
 */
suspend fun InsertOrDeletePlanDefinitions.executeDeleteAndInsert(planDefinitions: List<ElraLor>) = coroutineScope {
    val (deletedPlanDefinitions, insertedPlanDefinitions) = planDefinitions.partition { it.deleted }
    val deletedJob = async { asyncDelete(deletedPlanDefinitions) }
    val insertedJob = async { asyncInsert(insertedPlanDefinitions) }
    deletedJob.await()
    insertedJob.await()
}
