/*
 * Lists the app's thirteen sync workers as enum constants. Each constant wraps a SyncWorkerType
 * built from the worker class and a string equal to that class's simple name, and callers pass the
 * constant's type on to SyncWorkerManager. Navigator.openAdminSettings also takes such a type and
 * hands it to the admin settings as an extra.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType

/**
 * The app's sync workers, each with the type it is enqueued under through SyncWorkerManager.
 */
enum class FitnessSyncWorkerType(val type: SyncWorkerType) {
    /**
     * The name is written out rather than read from the class, so renaming a worker class leaves
     * its string as it was until it is edited too. A new worker needs its own constant here, with
     * its class and a name.
     */
    LOGIN_SYNC(SyncWorkerType(FitnessLoginSyncWorker::class.java, "FitnessLoginSyncWorker")),
    FULL_SYNC(SyncWorkerType(FitnessFullSyncWorker::class.java, "FitnessFullSyncWorker")),
    FITNESS_FROM_BACKGROUND_SYNC(SyncWorkerType(FitnessFromBackgroundSyncWorker::class.java, "FitnessFromBackgroundSyncWorker")),
    TO_BACKGROUND_SYNC(SyncWorkerType(FitnessToBackgroundSyncWorker::class.java, "FitnessToBackgroundSyncWorker")),
    CLUB(SyncWorkerType(ClubSyncWorker::class.java, "ClubSyncWorker")),
    COACH_CLIENTS(SyncWorkerType(CoachClientsSyncWorker::class.java, "CoachClientsSyncWorker")),
    COACH_SELECTED_CLIENT_SYNC(SyncWorkerType(CoachSelectedClientSyncWorker::class.java, "CoachSelectedClientSyncWorker")),
    ACTIVITY_SYNC(SyncWorkerType(FitnessActivitySyncWorker::class.java, "FitnessActivitySyncWorker")),
    FITNESS_ACTIVITY_DIRTY(SyncWorkerType(FitnessActivityDirtySyncWorker::class.java, "FitnessActivityDirtySyncWorker")),
    CHALLENGE_UPDATE_SYNC(SyncWorkerType(FitnessChallengeUpdateSyncWorker::class.java, "FitnessChallengeUpdateSyncWorker")),
    FITNESS_FITPOINTS_TRAINING_SESSION(SyncWorkerType(FitnessFitpointsTrainingSessionSyncWorker::class.java, "FitnessFitpointsTrainingSessionSyncWorker")),
    NOTIFICATION_SYNC(SyncWorkerType(FitnessNotificationSyncWorker::class.java, "FitnessNotificationSyncWorker")),
    JoinedGroups(SyncWorkerType(FitnessJoinedGroupsSyncWorker::class.java, "FitnessJoinedGroupsSyncWorker"))
}
