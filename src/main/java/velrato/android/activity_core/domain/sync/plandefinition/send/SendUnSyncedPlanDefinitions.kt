/*
 * Uploads plan definitions that were created locally and never accepted by the server. call
 * selects rows with no remote id that are dirty and not deleted, and attaches activities through
 * AddActivitiesToPlans. It passes the result to SendAsNewPlanDefinitions and reports success or
 * failure to the subscriber through OnSuccessLogTime and OnSyncError.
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

class SendUnSyncedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Int>(singleSubscriber, "user unsynced plan definitions synced")
        val onError = OnSyncError(singleSubscriber)
        val builder = SqlQueryBuilder()
        builder.from(PlanDefinitionTable.TABLE)
        // A null remote id marks a plan that was never accepted by the server;
        // SendUpdatedPlanDefinitions selects the opposite case with isNotNull.
        builder.where(PlanDefinitionTable.REMOTE_ID)
        builder.isNull()
        // Requiring deleted = 0 keeps out plans the user removed before they ever reached the
        // server. No sender in this package selects those rows, because SendDeletedPlanDefinitions
        // needs a remote id above zero.
        builder.and(PlanDefinitionTable.DIRTY).equalTo(1)
        builder.and(PlanDefinitionTable.DELETED)
        builder.equalTo(0)

        planDefinitionRepository.getPlanDefinitions(builder.build())
            .flatMap(AddActivitiesToPlans(planDefinitionRepository.activityRepository))
            .flatMap(SendAsNewPlanDefinitions())
            .subscribe(onSuccess, onError)
    }
}
