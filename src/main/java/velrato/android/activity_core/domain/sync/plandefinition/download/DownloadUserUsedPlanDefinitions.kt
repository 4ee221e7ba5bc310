/*
 * Fetches the plan definitions of others that the user used, flags each as deleted and inserts
 * those whose remote id is not stored yet, then records the PLAN_DEFINITION_USED sync time. The
 * subscribe class only holds the injected dependencies; each subscription blocks on a coroutine
 * that builds a fresh DownloadUserUsedPlanDefinitionsCall, which reads those dependencies through
 * the outer instance and reports success or failure to the subscriber itself.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.extensions.await
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import javax.inject.Inject

/**
 * The plans of others the user used: stored flagged deleted, unless a copy is stored already.
 */
class DownloadUserUsedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    /**
     * Blocks the subscribing thread until download ends; the single's value or error is delivered
     * inside download, not by this return.
     */
    override fun call(subscriber: SingleSubscriber<in Long>) = runBlocking { DownloadUserUsedPlanDefinitionsCall(this@DownloadUserUsedPlanDefinitions, subscriber).download() }
}

private class DownloadUserUsedPlanDefinitionsCall(
    private val downloadUserUsedPlanDefinitions: DownloadUserUsedPlanDefinitions,
    private val subscriber: SingleSubscriber<in Long>
) {
    suspend fun download() {
        try {
            // A definition without a remote id makes the !! below throw, which ends the whole
            // download in the catch with no time recorded.
            downloadUserUsedPlanDefinitions.planDefinitionApiRepository.getUserUsedPlanDefinitions().forEachParallel { planDefinition ->
                // Mark the plan as deleted.
                planDefinition.deleted = true

                // If we have the record in our database, then we don't need to insert it here.
                val existingRecord = downloadUserUsedPlanDefinitions.planDefinitionRepository.findByRemoteId(planDefinition.remoteId!!).await()
                // A stored copy is left untouched, so it keeps its own deleted flag; the flag set
                // above lives only on the downloaded object.
                if (existingRecord == null) {
                    // InsertPlanDefinitions is built and executed with the data mapper as the
                    // implicit receiver.
                    with(downloadUserUsedPlanDefinitions.planDefinitionDataMapper) {
                        InsertPlanDefinitions(listOf(planDefinition)).execute()
                    }
                }
            }
            // Reached only once every downloaded definition was handled; no club id or time is
            // passed here.
            CommonOnSuccessUpdateSyncTimestamp(subscriber, "user used plan definitions downloaded", CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED).onSuccess()
        } catch (throwable: Throwable) {
            // Catches Throwable, not only Exception, so any failure ends as a sync error on the
            // subscriber.
            OnSyncError(subscriber).call(throwable)
        }
    }
}
