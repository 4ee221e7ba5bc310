package velrato.android.common.domain.sync

import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.extensions.createSharedFlow
import velrato.android.logging.Logger
import javax.inject.Inject

class SyncBus @Inject constructor() : CoroutineBus() {

    /**
     * A failed sync: the server's HTTP error, or null when the failure had no HTTP answer.
     */
    fun postSyncError(error: HttpError?) {
        publish(syncErrorFlow, error)
    }

    fun postNoNetwork() {
        publish(syncErrorFlow, SyncWorker.SyncFailure.Type.NO_NETWORK)
    }

    /**
     * A sync that was refused before it ran (too soon after the last one, or the server is under
     * high load).
     */
    fun postSyncNotAllowed() {
        publish(syncErrorFlow, SyncWorker.SyncFailure.Type.TIME_LIMIT)
    }

    companion object {
        /**
         * Flows live in the companion object, so every SyncBus instance publishes to and observes
         * the same streams.
         */
        val syncFinishedFlow = createSharedFlow<CommonSyncTimestampTracker.Options>()
        val syncStartedFlow = createSharedFlow<CommonSyncTimestampTracker.Options>()
        val syncErrorFlow = createSharedFlow<Any?>()
        val syncProgressFlow = createSharedFlow<Any>()
        private val unusedFlow = createSharedFlow<Any>()

        /**
         * Logs before publishing so the event is traceable even if no collector is active.
         */
        fun sendSyncFinished(bus: SyncBus, option: CommonSyncTimestampTracker.Options) {
            Logger.log("$option sync finished event sent", "SyncBus")
            publish(syncFinishedFlow, option, null)
        }
    }
}
