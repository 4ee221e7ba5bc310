package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.activity_core.domain.db.elralor.AddActivitiesToPlans
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber

/**
 * Sync step that sends plan definitions with no version yet, meaning not yet known to the server,
 * as new plan definitions.
 */
class SendUnSyncedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Int>(singleSubscriber, "user unsynced plan definitions synced")
        val onError = OnSyncError(singleSubscriber)
        val builder = SqlQueryBuilder()
        builder.from(ElraLorTable.TABLE)
        // A null remote id marks a plan that was never accepted by the server;
        // SendUpdatedPlanDefinitions selects the opposite case with isNotNull.
        builder.where(ElraLorTable.REMOTE_ID)
        builder.isNull()
        builder.and(ElraLorTable.DIRTY).equalTo(1)
        builder.and(ElraLorTable.DELETED)
        builder.equalTo(0)

        // Activities are attached to each plan before sending, so each request carries the plan's
        // activities.
        elraLorRepository.getPlanDefinitions(builder.build())
            .flatMap(AddActivitiesToPlans(elraLorRepository.activityRepository))
            .flatMap(SendAsNewPlanDefinitions())
            .subscribe(onSuccess, onError)
    }
}
