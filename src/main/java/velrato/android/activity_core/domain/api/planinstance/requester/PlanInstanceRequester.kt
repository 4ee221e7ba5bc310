package velrato.android.activity_core.domain.api.planinstance.requester

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.api.ApiClient
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/**
 * The user's plan instances on the server. A refused or failed request throws.
 */
open class PlanInstanceRequester @Inject constructor() {

    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var planInstanceMapper: PlanInstanceMapper
    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * A getter, not a stored value, so it is read only after injection. A val initializer would
     * run while the lateinit was still unset.
     */
    protected val planInstanceApiClient: PlanInstanceApiClient
        get() = activityCoreApiClient.planInstanceApiClient

    /** The instances changed on the server since the last plan instance download. */
    open suspend fun get(): List<PlanInstance> {
        val since = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE).getSeconds()
        val response = planInstanceApiClient.getPlanInstances(since)
        // A success with a null body gives an empty list.
        check(response.isSuccessful) { "Plan instance download failed: ${response.code()}" }
        return fromJsonModels(response.body()?.result.orEmpty())
    }

    /** Sends a new instance, or the change of one the server has; gives its id on the server. */
    suspend fun send(planInstance: PlanInstance): Long {
        val body = PlanInstanceJsonModel(planInstance.remoteId, planInstance.planDefinitionRemoteId)
        // A remote id sends a PUT on that id; without one the instance is new and goes by POST.
        val response = planInstance.remoteId?.let { planInstanceApiClient.updatePlanInstance(it, body) }
            ?: planInstanceApiClient.addPlanInstance(body)
        val remoteId = response.body()?.result?.id
        // Both an error status and a success without an id throw, so a returned id is always the
        // server's.
        check(response.isSuccessful && remoteId != null) { "Sending plan instance ${planInstance.localId} failed: ${response.code()}" }
        return remoteId
    }

    suspend fun delete(planInstance: PlanInstance) {
        // Needs a remote id: an instance the server never had throws NullPointerException here.
        val response = planInstanceApiClient.deletePlanInstance(planInstance.remoteId!!)
        // A 404 counts as done, so deleting twice, or deleting one the server already dropped,
        // does not throw.
        check(response.isSuccessful || response.code() == 404) { "Deleting plan instance ${planInstance.remoteId} failed: ${response.code()}" }
    }

    /** A downloaded instance is the server's, so it is neither dirty nor local yet. */
    protected fun fromJsonModels(models: List<PlanInstanceJsonModel>) =
        models.map { PlanInstance(null, it.id, null, it.planDefinitionId, false, it.deleted == 1) }
}
