package velrato.android.features.achievements.domain.sync

import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType

/**
 * The achievements feature's sync worker, with the type it is enqueued under.
 */
enum class AchievementSyncWorkerType(val type: SyncWorkerType) {
    /**
     * This string does not follow the class name, so renaming the worker class leaves it
     * unchanged.
     */
    ACHIEVEMENT_SYNC(SyncWorkerType(AchievementSyncWorker::class.java, "AchievementSyncWorker"))
}
