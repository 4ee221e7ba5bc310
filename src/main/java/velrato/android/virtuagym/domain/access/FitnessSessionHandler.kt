package velrato.android.virtuagym.domain.access

import androidx.work.WorkManager
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import javax.inject.Inject

/**
 * Logs the fitness app's user out: the syncs waiting or running are cancelled, so none writes the
 * user's data back, and then the user's data is removed from the device.
 */
class FitnessSessionHandler @Inject constructor() : SessionHandler {

    @Inject
    lateinit var cleaner: Cleaner

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    override suspend fun logOut() {
        // This cancels every WorkManager job of the app, not only the syncs, before any data is
        // removed.
        WorkManager.getInstance(syncWorkerManager.context).cancelAllWork()
        // Data removal comes after the cancellation so a stopped sync finds nothing left to write
        // back.
        cleaner.clearUserData()
    }
}
