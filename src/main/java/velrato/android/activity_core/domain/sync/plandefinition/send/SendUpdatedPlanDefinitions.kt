/*
 * Re-sends plan definitions the server already holds but that changed locally. call selects rows
 * with a remote id that are dirty and not deleted, and runs them through AddActivitiesToPlans. It
 * then hands them to SendAsNewPlanDefinitionsAndDelete and reports to the subscriber through
 * OnSuccessLogTime or OnSyncError.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlans
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber

class SendUpdatedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Int>(singleSubscriber, "user updated plan definitions synced")
        val onError = OnSyncError(singleSubscriber)
        val builder = SqlQueryBuilder()
        builder.from(PlanDefinitionTable.TABLE)
        // A non-null remote id marks a plan the server already holds; new plans are left to
        // SendUnSyncedPlanDefinitions.
        builder.where(PlanDefinitionTable.REMOTE_ID)
        builder.isNotNull()
        builder.and(PlanDefinitionTable.DIRTY).equalTo(1)
        // Deleted rows are excluded here because SendDeletedPlanDefinitions sends them as delete
        // requests.
        builder.and(PlanDefinitionTable.DELETED)
        builder.equalTo(0)

        // AddActivitiesToPlans gets the repository's activity repository and runs before the send
        // step. The send step therefore receives its output rather than the bare query result.
        planDefinitionRepository.getPlanDefinitions(builder.build())
            .flatMap(AddActivitiesToPlans(planDefinitionRepository.activityRepository))
            .flatMap(SendAsNewPlanDefinitionsAndDelete())
            .subscribe(onSuccess, onError)
    }

}
