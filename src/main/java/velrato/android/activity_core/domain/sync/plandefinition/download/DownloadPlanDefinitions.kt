package velrato.android.activity_core.domain.sync.plandefinition.download

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject

/**
 * A download step of the plan definition sync: the definitions its kind changed on the server
 * are stored (the deleted ones removed), then the step's time is kept where it keeps one.
 */
abstract class DownloadPlanDefinitions : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository
    @Inject lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    abstract suspend fun fetch(): List<PlanDefinition>

    /** Made when the step starts, so the time kept is the start's. */
    abstract fun createOnSuccess(subscriber: SingleSubscriber<in Long>): OnSuccessLogTime<Any>

    override fun call(subscriber: SingleSubscriber<in Long>) {
        // Built before the download, so a failure anywhere after this point still uses a handler
        // that was made at the start.
        val onSuccess = createOnSuccess(subscriber)
        try {
            // Blocks the subscribing thread until the definitions are stored. If fetch throws,
            // nothing is stored, and onSuccess runs only after execute returns.
            runBlocking { insertOrDeletePlanDefinitions.execute(fetch()) }
            onSuccess.onSuccess()
        } catch (error: Exception) {
            // Only Exceptions reach the subscriber as a sync error; an Error thrown above leaves
            // call.
            OnSyncError(subscriber).call(error)
        }
    }
}

class DownloadPlatformPlanDefinitions @Inject constructor() : DownloadPlanDefinitions() {

    override suspend fun fetch() = planDefinitionApiRepository.getPlatformPlanDefinitions()

    override fun createOnSuccess(subscriber: SingleSubscriber<in Long>) =
        CommonOnSuccessUpdateSyncTimestamp(subscriber, "platform plan definitions downloaded", Options.PLAN_DEFINITION, null, Timestamp.now())
}

class DownloadClubPlanDefinitions @Inject constructor() : DownloadPlanDefinitions() {

    override suspend fun fetch() = planDefinitionApiRepository.getClubPlanDefinitions()

    /**
     * Same option as the platform step, but with the club id where the platform step passes null.
     */
    override fun createOnSuccess(subscriber: SingleSubscriber<in Long>) =
        CommonOnSuccessUpdateSyncTimestamp(subscriber, "club plan definitions downloaded", Options.PLAN_DEFINITION, UserDetails.getClubId(), Timestamp.now())
}

/** The user's own definitions; DownloadAllUserPlanDefinitions keeps their time once the used ones came too. */
class DownloadUserMinePlanDefinitions @Inject constructor() : DownloadPlanDefinitions() {

    override suspend fun fetch() = planDefinitionApiRepository.getUserMinePlanDefinitions()

    /**
     * Only logs. A time kept here would mark the user's definitions as done before the used ones
     * arrived.
     */
    override fun createOnSuccess(subscriber: SingleSubscriber<in Long>) = OnSuccessLogTime<Any>(subscriber, "user mine plan definitions downloaded")
}
