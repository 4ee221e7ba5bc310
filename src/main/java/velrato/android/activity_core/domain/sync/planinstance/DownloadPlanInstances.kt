package velrato.android.activity_core.domain.sync.planinstance

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject

/**
 * Downloads the plan instances changed on the server since the last download, stores the live
 * ones, removes the deleted ones and then keeps the download's time. A coach client's download
 * (CoachClientDownloadPlanInstances) fetches that client's instances and keeps its own time.
 */
open class DownloadPlanInstances @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planInstanceRequester: PlanInstanceRequester
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    open suspend fun fetchPlanInstances(): List<PlanInstance> = planInstanceRequester.get()

    /**
     * The unchecked cast lets a subclass hand back any Action1 of Number. call passes it whatever
     * insert returns.
     */
    @Suppress("UNCHECKED_CAST")
    open fun createOnSuccessAction(singleSubscriber: SingleSubscriber<in Long>): Action1<Number> =
        CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "plan instances downloaded", CommonSyncTimestampTracker.Options.PLAN_INSTANCE, null, Timestamp.now()) as Action1<Number>

    override fun call(subscriber: SingleSubscriber<in Long>) {
        // Made before the fetch, so the time kept is the download's start.
        val onSuccess = createOnSuccessAction(subscriber)
        try {
            val stored = runBlocking {
                // Deletions run before inserts. Deleted instances without a remote id are dropped,
                // because deleteByRemoteIds can only name rows by remote id.
                val (deleted, live) = fetchPlanInstances().partition { it.deleted }
                planInstanceDataMapper.deleteByRemoteIds(deleted.mapNotNull { it.remoteId })
                planInstanceDataMapper.insert(live)
            }
            onSuccess.call(stored)
        } catch (error: Exception) {
            OnSyncError(subscriber).call(error)
        }
    }
}
