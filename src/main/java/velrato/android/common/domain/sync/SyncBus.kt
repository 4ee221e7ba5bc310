package velrato.android.common.domain.sync

import velrato.android.common.data.CoroutineBus
import velrato.android.common.extensions.createSharedFlow
import velrato.android.logging.Logger
import javax.inject.Inject

class SyncBus @Inject constructor() : CoroutineBus() {

    companion object {
        /**
         * Flows live in the companion object, so every SyncBus instance publishes to and observes
         * the same streams.
         */
        val syncFinishedFlow = createSharedFlow<CommonSyncTimestampTracker.Options>()
        val syncStartedFlow = createSharedFlow<CommonSyncTimestampTracker.Options>()
        val syncErrorFlow = createSharedFlow<Any>()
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
