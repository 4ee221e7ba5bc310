package velrato.android.virtuagym.domain.sync.task.healthconnect

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * The sync workers' Health Connect step: succeeds with the number of activities taken in.
 */
class HealthConnectSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var healthConnectSync: HealthConnectSync

    @Inject
    lateinit var syncBus: SyncBus

    /**
     * runBlocking holds the subscribing thread until the import ends. An exception fails the
     * single.
     */
    override fun sync(force: Boolean): Single<Number> =
        Single.fromCallable<Number> { runBlocking { healthConnectSync.sync() } }
}
