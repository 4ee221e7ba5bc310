/*
 * WorkManager worker that injects itself when constructed and runs the achievement sync, unforced,
 * through the SyncWorker hooks.
 */
package velrato.android.features.achievements.domain.sync

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.common.injection.CommonInjector
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent
import rx.Single
import javax.inject.Inject

class AchievementSyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : SyncWorker(context, workerParams) {

    /**
     * Injecting in init sets achievementSyncTask before runSync can read it; reading the lateinit
     * earlier would throw.
     */
    init {
        injectDependencies()
    }

    override val syncWorkerType: SyncWorkerType by lazy {
        AchievementSyncWorkerType.ACHIEVEMENT_SYNC.type
    }

    override fun injectDependencies() {
        CommonInjector.componentFactory.create(AchievementsApplicationComponent::class, this).inject(this)
    }

    override fun runSync(): Single<Number> {
        // Passing false keeps the weekly definitions restriction in effect for background runs.
        return achievementSyncTask.sync(false)
    }

    @Inject
    lateinit var achievementSyncTask: AchievementSyncTask
}
