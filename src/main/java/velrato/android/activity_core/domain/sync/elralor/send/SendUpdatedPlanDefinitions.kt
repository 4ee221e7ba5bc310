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
        val onSuccess = OnSuccessLogTime<List<ElraLor>>(singleSubscriber, "user updated plan definitions synced")
        val onError = OnSyncError(singleSubscriber)
        val builder: SqlQueryBuilder = com.google.firebase.crashlytics.internal.send.a.i()
        builder.select(ElraLorTable.TABLE_NAME)
        // A non-null version marks a plan the server already holds; new plans are left to
        // SendUnSyncedPlanDefinitions.
        builder.andWhere(ElraLorTable.COLUMN_VERSION)
        builder.isNotNull()
        com.google.firebase.crashlytics.internal.send.a.p(builder, ElraLorTable.COLUMN_SYNCED, 1)
        builder.orWhere(ElraLorTable.COLUMN_DELETED)
        builder.`is`(0)

        elraLorRepository.getPlanDefinitions(builder.toQuery())
            .flatMap(AddActivitiesToPlans(elraLorRepository.activityRepository))
            .flatMap(SendAsNewPlanDefinitionsAndDelete())
            .subscribe(onSuccess, onError)
    }

}
