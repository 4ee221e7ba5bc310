/*
 * Runs a WorkManager sync worker whose only work is one call to GroupsSync.sync with true. Its
 * dependency is filled by Injector.appComponent in injectDependencies, and it reports
 * FitnessSyncWorkerType.JoinedGroups as its worker type.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.group.GroupsSync
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class FitnessJoinedGroupsSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject
    lateinit var groupsSync: GroupsSync

    override val syncWorkerType by lazy { FitnessSyncWorkerType.JoinedGroups.type }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    /**
     * This returns true unconditionally, overriding whatever SyncWorker would decide about
     * triggering auto sync.
     */
    override fun shouldTriggerAutoSync(): Boolean {
        return true
    }

    override suspend fun runCoroutineSyncs() {
        groupsSync.sync(true)
    }
}
