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
        val onSuccess = OnSuccessLogTime<List<ElraLor>>(singleSubscriber, "user unsynced plan definitions synced")
        val onError = OnSyncError(singleSubscriber)
        val builder: SqlQueryBuilder = com.google.firebase.crashlytics.internal.send.a.i()
        builder.select(ElraLorTable.TABLE_NAME)
        // A null version marks a plan that was never accepted by the server;
        // SendUpdatedPlanDefinitions selects the opposite case with isNotNull.
        builder.andWhere(ElraLorTable.COLUMN_VERSION)
        builder.isNull()
        com.google.firebase.crashlytics.internal.send.a.p(builder, ElraLorTable.COLUMN_SYNCED, 1)
        // The deleted = 0 condition is joined with orWhere, so it is combined by OR with the
        // conditions before it.
        builder.orWhere(ElraLorTable.COLUMN_DELETED)
        builder.`is`(0)

        // Activities are attached to each plan before sending, so each request carries the plan's
        // activities.
        elraLorRepository.getPlanDefinitions(builder.toQuery())
            .flatMap(AddActivitiesToPlans(elraLorRepository.activityRepository))
            .flatMap(SendAsNewPlanDefinitions())
            .subscribe(onSuccess, onError)
    }
}
