/*
 * Runs the user's own plan definition download and then the used plan definition download on the
 * io scheduler. It reports one combined outcome to the outer subscriber. Errors go through
 * OnSyncError, and completion goes to a handler given PLAN_DEFINITION_MINE and a log message.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class DownloadAllUserPlanDefinitions @Inject constructor(): Single.OnSubscribe<Any> {

    @Inject lateinit var downloadUserMinePlanDefinitions: DownloadUserMinePlanDefinitions
    @Inject lateinit var downloadUserUsedPlanDefinitions: DownloadUserUsedPlanDefinitions

    override fun call(subscriber: SingleSubscriber<in Any>) {
        val minePlanDefinitionsSync = Single.create(downloadUserMinePlanDefinitions)
        val usedPlanDefinitionsSync = Single.create(downloadUserUsedPlanDefinitions)

        // concat subscribes to the used download only after the mine download succeeds. A failure
        // in the first skips the second.
        Single.concat(minePlanDefinitionsSync, usedPlanDefinitionsSync)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        {},
                        OnSyncError(subscriber),
                        CommonOnSuccessUpdateSyncTimestamp(subscriber, "user plan definitions synced", PLAN_DEFINITION_MINE)
                )
    }
}
