package velrato.android.activity_core.domain.sync.planinstance

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject

/**
 * A sending step of the plan instance sync: each instance it finds goes to the server one by one;
 * succeeds once all went, or fails with the first error.
 */
abstract class SendPlanInstances(private val logSubject: String) : Single.OnSubscribe<Long> {

    @Inject lateinit var planInstanceRepository: PlanInstanceRepository
    @Inject lateinit var planInstanceRequester: PlanInstanceRequester
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    abstract suspend fun findPlanInstances(): List<PlanInstance>

    abstract suspend fun send(planInstance: PlanInstance)

    override fun call(subscriber: SingleSubscriber<in Long>) {
        val onSuccess = OnSuccessLogTime<Any>(subscriber, logSubject)
        try {
            // Sent one at a time, in the order found. Instances sent before a failure stay sent,
            // and the rest wait for the next sync.
            runBlocking { findPlanInstances().forEach { send(it) } }
            onSuccess.onSuccess()
        } catch (error: Exception) {
            OnSyncError(subscriber).call(error)
        }
    }
}

/** Adds the instances made here to the server, once their plan definitions are there. */
class SendUnsyncedPlanInstances @Inject constructor() : SendPlanInstances("unsynced plan instances sent") {

    @Inject lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Instances that are invalid or whose plan definition has no remote id are not sent now and
     * are looked at again on the next sync.
     */
    override suspend fun findPlanInstances() = planInstanceRepository.findUnsynced().filter { it.isValid() && it.planDefinitionRemoteId != null }

    override suspend fun send(planInstance: PlanInstance) {
        // The remote id is stored only after the server answers. If the app stops in between, the
        // instance is still unsynced and is sent again.
        planInstanceDataMapper.setRemoteId(planInstance, planInstanceRequester.send(planInstance))
    }
}

/** Sends the deletions made here; an instance the server never had is only removed here. */
class SendDeletedPlanInstances @Inject constructor() : SendPlanInstances("deleted plan instances sent") {

    @Inject lateinit var activityDataMapper: ActivityDataMapper

    override suspend fun findPlanInstances() = planInstanceRepository.findDeleted()

    override suspend fun send(planInstance: PlanInstance) {
        // The local row is removed only after the server delete returns, so a failed delete keeps
        // it for the next sync.
        if (planInstance.remoteId != null) planInstanceRequester.delete(planInstance)
        planInstanceDataMapper.delete(planInstance)
    }
}

/** Sends the changes made here to instances the server has. */
class SendUpdatedPlanInstances @Inject constructor() : SendPlanInstances("updated plan instances sent") {

    override suspend fun findPlanInstances() = planInstanceRepository.findUpdated()

    override suspend fun send(planInstance: PlanInstance) {
        // Unlike the unsynced step, nothing is filtered: every instance findUpdated returns is
        // sent.
        planInstanceDataMapper.setRemoteId(planInstance, planInstanceRequester.send(planInstance))
    }
}
