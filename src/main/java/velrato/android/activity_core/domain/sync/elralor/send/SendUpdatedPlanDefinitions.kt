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
 * Sync step that sends plan definitions that already have a server version, through
 * SendAsNewPlanDefinitionsAndDelete.
 */
class SendUpdatedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Int>(singleSubscriber, "user updated plan definitions synced")
        val onError = OnSyncError(singleSubscriber)
        val builder = SqlQueryBuilder()
        builder.from(ElraLorTable.TABLE)
        // A non-null remote id marks a plan the server already holds; new plans are left to
        // SendUnSyncedPlanDefinitions.
        builder.where(ElraLorTable.REMOTE_ID)
        builder.isNotNull()
        builder.and(ElraLorTable.DIRTY).equalTo(1)
        builder.and(ElraLorTable.DELETED)
        builder.equalTo(0)

        elraLorRepository.getPlanDefinitions(builder.build())
            .flatMap(AddActivitiesToPlans(elraLorRepository.activityRepository))
            .flatMap(SendAsNewPlanDefinitionsAndDelete())
            .subscribe(onSuccess, onError)
    }

}
