/*
 * Base coroutine worker that runs one sync pass on the IO dispatcher and turns its outcome into a
 * WorkManager Result. doWork injects dependencies and then passes three gates in order: network,
 * time and permission, and optionally server load. Each refusal is posted on the SyncBus and
 * returned as failure data built by SyncFailure. Once allowed, it stamps a start time and runs the
 * overridable hooks in a fixed order, ending in finishSync. A throwable from any of those hooks is
 * posted as a sync error, stamps the finish time and becomes failure data that SyncFailure(Data)
 * can read back.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.await
import velrato.android.logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

abstract class SyncWorker(context: Context, params: WorkerParameters)
    : CoroutineWorker(context, params) {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * Only its workerName is used here, in the log lines and in the cancellation message.
     */
    abstract val syncWorkerType: SyncWorkerManager.SyncWorkerType

    abstract fun injectDependencies()

    open suspend fun onSyncStarted() {}

    open suspend fun runPreSyncTasks() {}

    /**
     * The syncs written as coroutines; they run once the Rx syncs of runSync have finished.
     */
    open suspend fun runCoroutineSyncs() {}

    open suspend fun onSyncDataDone() {}

    open suspend fun onSyncDone() {}

    /**
     * The default emits 1 at once, so a subclass that has only coroutine syncs goes straight on to
     * runCoroutineSyncs.
     */
    open fun runSync(): Single<Number> {
        return Single.just<Number>(1)
    }

    /**
     * Stamping SYNC here matters because shouldTriggerAutoSync compares this stamp with
     * SYNC_STARTED to decide whether a previous pass has ended.
     */
    open fun finishSync(): Result {
        SyncBus.sendSyncFinished(syncBus, CommonSyncTimestampTracker.Options.SYNC)
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.Factory.now())
        Logger.info("----------END-SYNC----------")
        return Result.success()
    }

    open fun isSyncAllowed(): Boolean = true

    open fun shouldCheckServerLoad(): Boolean = false

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // This must come first. networkDetector, syncBus and retrofitApiClient are lateinit and throw if
        // read before injection.
        injectDependencies()
        // The gates are checked in this order, so a device with no network reports NO_NETWORK even
        // when the time limit would also refuse. The server is queried only when the first two
        // gates pass.
        if (!networkDetector.isConnected()) return@withContext handleFailure(SyncFailure(SyncFailure.Type.NO_NETWORK))
        if (!shouldTriggerAutoSync()) return@withContext handleFailure(SyncFailure(SyncFailure.Type.TIME_LIMIT))
        if (shouldCheckServerLoad() && isServerUnderHighLoad()) return@withContext handleFailure(SyncFailure(SyncFailure.Type.HIGH_LOAD))

        try {
            Logger.info("----------START-SYNC-${syncWorkerType.workerName}---------")
            CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC_STARTED, Timestamp.Factory.now())
            onSyncStarted()
            runPreSyncTasks()
            // await suspends until the Rx chain emits. An Rx error is thrown here and skips every
            // later hook.
            runSync().await()
            runCoroutineSyncs()
            onSyncDataDone()
            Logger.debug("debugInfo", "coroutine sync done")
            onSyncDone()
            Logger.debug("debugInfo", "post sync done")
            finishSync()
        } catch (exception: Throwable) {
            // A throwable that is not an HttpError is posted as null.
            syncBus.postSyncError(exception as? HttpError)
            // The finish stamp is set on failure too, so a failed pass does not block the next one
            // for the one-minute window.
            CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.Factory.now())
            Logger.logException(exception)
            Logger.info("----------SYNC ENCOUNTERED AN ERROR----------")
            return@withContext Result.failure(SyncFailure(exception).data)
        }
    }

    private suspend fun isServerUnderHighLoad(): Boolean {
        return try {
            val apiServerStatusApiClient = retrofitApiClient.apiServerStatusApiClient
            val serverStatus = apiServerStatusApiClient.getApiServerStatus()
            // Any unsuccessful HTTP response counts as high load.
            serverStatus.isSuccessful.not()
        } catch (throwable: Throwable) {
            // Any failure to reach the status endpoint is treated as high server load.
            true
        }
    }

    /**
     * Example: SYNC_STARTED at 1000 ms, SYNC at 900 ms and now at 31000 ms. The age is 30000,
     * below 60000, and 900 < 1000, so the pass is not overdue and gets TIME_LIMIT. Once 60 s have
     * passed, or once SYNC reaches at least SYNC_STARTED, the sync is overdue. It then also needs
     * isSyncAllowed, a non-none auth type and the account-error flag unset.
     */
    open fun shouldTriggerAutoSync(): Boolean {
        val syncStarted = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC_STARTED)
        val lastSyncRun = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC)
        val ageOfSyncStartedUnits = System.currentTimeMillis() - syncStarted.getMillis()
        val overOneMinuteT1 = TimeUnit.MINUTES.toMillis(1)

        val overMinuteAgeOfLastSyncStarted = ageOfSyncStartedUnits >= overOneMinuteT1
        val lastSyncRunIsOlder = lastSyncRun.getMillis() >= syncStarted.getMillis()
        val syncOverdue = lastSyncRunIsOlder || overMinuteAgeOfLastSyncStarted

        val doSync = syncOverdue && isSyncAllowed()
        if (doSync) {
            if (!VelratoAppBase.prefs.hasNonNoneAuthType()) {
                Logger.debug("triggerAutoSync: NO: not registered", null)
            } else {
                Logger.debug("triggerAutoSync: have network connectivity", null)
                if (VelratoAppBase.prefs.getBoolean("acount_error")) {
                    Logger.debug("triggerAutoSync: NO: account-error flag was set", null)
                } else {
                    Logger.debug("triggerAutoSync: account error flag not set", null)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Thrown nowhere here; it is only built so that the high-load cancellation is logged as an
     * exception.
     */
    class SyncCancelledException(message: String) : Throwable(message)

    class SyncFailure {
        enum class Type(val technicalName: String) {

            NO_NETWORK("no_network"),
            TIME_LIMIT("time_limit"),
            HIGH_LOAD("high_load"),
            EXCEPTION("exception");

            companion object {
                @JvmStatic
                fun fromString(technicalName: String): Type {
                    // A name that matches no entry, including an empty one, maps to EXCEPTION.
                    return values().firstOrNull { it.technicalName == technicalName } ?: EXCEPTION
                }
            }
        }

        val reason: Type
        val message: String
        /**
         * Built on first access from reason and message, under the same keys that the Data
         * constructor reads.
         */
        val data by lazy {
            workDataOf("reason" to reason.technicalName, "message" to message)
        }

        constructor(reason: Type) {
            this.reason = reason
            this.message = ""
        }

        constructor(exception: Throwable) {
            this.reason = Type.EXCEPTION
            this.message = exception.message ?: ""
        }

        /**
         * Rebuilds a failure from a worker's output data. Missing keys give EXCEPTION and an empty
         * message.
         */
        constructor(data: Data) {
            this.reason = Type.fromString(data.getString("reason") ?: "")
            this.message = data.getString("message") ?: ""
        }
    }

    /**
     * doWork calls this only for the three gate types. EXCEPTION would fall to the last branch,
     * which logs and posts nothing on the bus.
     */
    private fun handleFailure(reason: SyncFailure): Result = when (reason.reason) {
        SyncFailure.Type.NO_NETWORK -> {
            Logger.info("----------NO NETWORK TO SYNC: ${syncWorkerType.workerName}----------")
            syncBus.postNoNetwork()
            Result.failure(reason.data)
        }
        SyncFailure.Type.TIME_LIMIT -> {
            Logger.info("----------NOT ALLOWED TO SYNC BECAUSE OF TIME LIMIT: ${syncWorkerType.workerName}----------")
            syncBus.postSyncNotAllowed()
            Result.failure(reason.data)
        }
        SyncFailure.Type.HIGH_LOAD -> {
            Logger.info("----------NOT ALLOWED TO SYNC BECAUSE OF HIGH SERVER LOAD: ${syncWorkerType.workerName}----------")
            syncBus.postSyncNotAllowed()
            Logger.logException(SyncCancelledException("${syncWorkerType.workerName} was cancelled for reason: ${reason.reason.technicalName}"))
            Result.failure(reason.data)
        }
        else -> {
            Logger.info("----------SYNC FAILED----------")
            Result.failure(reason.data)
        }
    }

    companion object
}
