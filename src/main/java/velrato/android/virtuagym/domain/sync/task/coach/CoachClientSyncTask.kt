/*
 * Runs the coach client sync only when the user has the coach client feature and is in a coach
 * club, and exposes it as an RxJava 1 Single. The Single does nothing until subscribed; it then
 * blocks the subscribing thread with runBlocking until the suspend sync ends, and reports 0 or the
 * error. Otherwise it emits 0 at once.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

@StabilityInferred(parameters = 0)
class CoachClientSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var coachClientSync: CoachClientSync

    @Inject
    lateinit var userDetails: UserDetails

    override fun sync(force: Boolean): Single<Number> {
        Logger.log("Run CoachClientSyncTask")

        // The feature check uses the injected instance, while the club check is called on the
        // class itself.
        return if (userDetails.hasCoachClientFeature() && UserDetails.isCoachClub()) {
            // Each subscription runs the sync again.
            Single.create(ExecuteSyncOnSubscribe(this))
        } else {
            Single.just(0)
        }
    }

    internal suspend fun executeCoachClientSync() {
        Logger.log("Run Coach client sync task")
        // Always forced, whatever value was passed to sync.
        coachClientSync.execute(forceSync = true)
    }
}

/**
 * Runs the coach's client sync when subscribed; succeeds with 0 once it is done, or fails with its
 * error.
 */
class ExecuteSyncOnSubscribe(private val task: CoachClientSyncTask) : Single.OnSubscribe<Number> {

    override fun call(subscriber: SingleSubscriber<in Number>) {
        try {
            // An exception thrown inside runBlocking is rethrown here and handed to onError.
            runBlocking { task.executeCoachClientSync() }
            subscriber.onSuccess(0)
        } catch (error: Exception) {
            subscriber.onError(error)
        }
    }
}
