package velrato.android.virtuagym.domain.sync.task.healthconnect

import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.logging.Logger
import java.time.Instant
import javax.inject.Inject

/**
 * Takes in the sessions Health Connect recorded since the last sync, then remembers that time.
 */
class HealthConnectSync @Inject constructor() {

    @Inject
    lateinit var healthConnectSyncInteractor: HealthConnectSyncInteractor

    @Inject
    lateinit var healthConnectActivityInteractor: HealthConnectActivityInteractor

    /**
     * @return how many activities were taken in
     */
    suspend fun sync(): Int {
        // Taken before the import, so sessions recorded while it runs are read again next time
        // rather than missed.
        val syncStart = Instant.now()
        val imported = healthConnectActivityInteractor.importActivities(healthConnectSyncInteractor.getLastSyncTime())
        // Saved only when the import returns; if it throws, the next sync covers the same period
        // again.
        healthConnectSyncInteractor.saveLastSyncTime(syncStart)
        Logger.debug("Health Connect sync: $imported activities")
        return imported
    }
}
