/*
 * Splits plan definitions by their deleted flag and runs the delete and insert batches
 * concurrently, returning only after both finish.
 */
package velrato.android.activity_core.domain.sync.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun InsertOrDeletePlanDefinitions.executeDeleteAndInsert(planDefinitions: List<PlanDefinition>) = coroutineScope {
    val (deletedPlanDefinitions, insertedPlanDefinitions) = planDefinitions.partition { it.deleted }
    val deletedJob = async { asyncDelete(deletedPlanDefinitions) }
    val insertedJob = async { asyncInsert(insertedPlanDefinitions) }
    // Awaiting rethrows a failure, and coroutineScope then cancels the sibling job.
    deletedJob.await()
    insertedJob.await()
}
