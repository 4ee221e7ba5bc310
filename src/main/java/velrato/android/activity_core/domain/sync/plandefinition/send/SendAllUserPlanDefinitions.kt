/*
 * Sends the user's plan definitions to the server in three steps, one after another on the IO
 * scheduler: deleted, then unsynced, then updated. Each step starts only after the previous one
 * has emitted, and the outer subscriber is handed to OnSyncError and OnSuccessLogTime.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class SendAllUserPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var sendDeletedPlanDefinitions: SendDeletedPlanDefinitions

    @Inject
    lateinit var sendUnSyncedPlanDefinitions: SendUnSyncedPlanDefinitions

    @Inject
    lateinit var sendUpdatedPlanDefinitions: SendUpdatedPlanDefinitions

    /**
     * The value each step emits is dropped. An error in any step ends the chain, so the steps
     * after it do not run. The three fields must be injected before this runs, or the lateinit
     * access throws.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        // Deleted, then unsynced, then updated plan definitions, one after the other
        Single.concat(
                Single.create(sendDeletedPlanDefinitions),
                Single.create(sendUnSyncedPlanDefinitions),
                Single.create(sendUpdatedPlanDefinitions))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ }, OnSyncError(singleSubscriber),
                        OnSuccessLogTime<Any>(singleSubscriber, "user plan definitions sent"))
    }
}
