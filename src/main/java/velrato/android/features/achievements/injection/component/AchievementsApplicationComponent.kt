package velrato.android.features.achievements.injection.component

import velrato.android.features.achievements.domain.sync.AchievementSyncWorker

/**
 * Injects the achievements feature's classes that Android creates; the app's component provides it.
 */
interface AchievementsApplicationComponent {
    /**
     * The system creates the worker, so its fields are set here after construction.
     */
    fun inject(worker: AchievementSyncWorker)
}
