/*
 * Adapts TrainingSessionsSync's suspend calls to the rx Single type that SyncTask requires,
 * wrapping each in SuspendOnSubscribe. Each Single logs and then runs its sync call.
 */
package velrato.android.activity_core.trainingsessions.sync

import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single

class TrainingSessionSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var trainingSessionsSync: TrainingSessionsSync

    override fun sendLocalChanges(): Single<Number> {
        // Single.create defers the work, so nothing is logged or sent until the Single is
        // subscribed.
        return Single.create(SuspendOnSubscribe {
            Logger.log("Run TrainingSession sync, sending local changes")
            trainingSessionsSync.sendLocalChanges()
        })
    }

    override fun sync(keepLocalChanges: Boolean): Single<Number> {
        return Single.create(SuspendOnSubscribe {
            Logger.log("Run TrainingSession sync task")
            trainingSessionsSync.sync(true)
        })
    }
}
