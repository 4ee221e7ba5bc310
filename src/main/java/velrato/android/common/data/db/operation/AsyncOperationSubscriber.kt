/*
 * Runs the work chosen by operationType when an RxJava Single is subscribed, casting target to the
 * class that type expects. The database branch computes synchronously and passes the result to
 * onResultReady. The user branch emits the current user or null. The token branch fetches the
 * Firebase messaging token and registers it. Each sync branch concatenates a Health Connect sync
 * with a plan-and-activities sync and reports completion or error on the subscriber.
 */
package velrato.android.common.data.db.operation

import com.google.firebase.messaging.FirebaseMessaging
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**
 * The target and the subscriber are cast to types that cannot be checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
class AsyncOperationSubscriber<JsonModelType>(val target: Any,
                                              val operationType: Int) : Single.OnSubscribe<JsonModelType> {
    /**
     * The subscriber is force-unwrapped in the first two branches, so a null subscriber throws
     * there.
     */
    override fun call(subscriber: SingleSubscriber<in JsonModelType>?) {
        when (operationType) {
            DB_OPERATION -> {
                val target = target as AsyncDatabaseOperation<JsonModelType>
                // compute() runs on the subscribing thread; asSingle puts that thread on the io
                // scheduler.
                val result = target.compute()
                target.onResultReady(result, subscriber!!)
            }
            QUERY_ONE -> {
                val target = target as UserRepository
                // The stored int "profile.userid" defaults to 0; the user is looked up only when
                // it is above 1, so a value of 0 or 1 emits null.
                if (VelratoAppBase.prefs.getInt("profile.userid", 0) > 1) {
                    subscriber!!.onSuccess(target.userMapper.getCurrentUser() as JsonModelType)
                } else {
                    subscriber!!.onSuccess(null)
                }
            }
            SYNC_TASK_FMS_TOKEN -> {
                Logger.log("Refresh device registration token")

                // Registration runs only in the success listener. If the token request fails,
                // the subscriber receives the error.
                FirebaseMessaging.getInstance()
                        .token
                        .addOnSuccessListener {
                            // This cast runs inside the listener, so a wrong target type fails
                            // only after the token arrives.
                            val target = target as DeviceRegistrationDataMapper
                            // registerDevice receives the subscriber and is responsible for
                            // signalling it.
                            target.registerDevice(it, subscriber)
                        }
                        .addOnFailureListener {
                            subscriber?.onError(it)
                        }

            }
            HEALTH_CONNECT_FITNESS_ACTIVITY_SYNC -> {
                (subscriber as SingleSubscriber<in Long>).let {
                    val time = OnSuccessLogTime<Any>(
                            it,
                            "Health Connect + plan and activities sync task finished"
                    )
                    val error = OnSyncError(it)
                    val target = target as FitnessActivitySyncWorker
                    // concat subscribes to the plan sync only after the Health Connect Single has
                    // emitted, so an error in the first sync goes to OnSyncError and the second
                    // never runs. Each emitted value is ignored, and OnSuccessLogTime runs only
                    // when both have completed.
                    Single.concat(
                            target.healthConnectSyncTask.sync(false),
                            target.planAndActivitiesSyncTask.syncPlanAndActivities(false)
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(
                                    { },
                                    error,
                                    time
                            )
                }
            }
            // This is the same chain as the activity branch, run from a
            // FitnessFromBackgroundSyncWorker target.
            HEALTH_CONNECT_FITNESS_FROM_BACKGROUND_SYNC -> {
                (subscriber as SingleSubscriber<in Long>).let {
                    val time = OnSuccessLogTime<Any>(
                            it,
                            "Health Connect + plan and activities sync task finished"
                    )
                    val error = OnSyncError(it)
                    val target = target as FitnessFromBackgroundSyncWorker
                    Single.concat(
                            target.healthConnectSyncTask.sync(false),
                            target.planAndActivitiesSyncTask.syncPlanAndActivities(false)
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(
                                    { },
                                    error,
                                    time
                            )
                }
            }
            else -> {
                (subscriber as SingleSubscriber<in Long>).let {
                    val time = OnSuccessLogTime<Any>(
                            it,
                            "Health Connect + plan and activities sync task finished"
                    )
                    val error = OnSyncError(it)
                    val target = target as FitnessFullSyncWorker
                    // Unlike the other two branches, the plan sync takes its force flag from
                    // forceSyncFlag.value, which must hold a non-null Boolean or the cast fails.
                    Single.concat(
                            target.healthConnectSyncTask.sync(false),
                            target.planAndActivitiesSyncTask.syncPlanAndActivities(target.forceSyncFlag.value as Boolean),
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(
                                    { },
                                    error,
                                    time
                            )
                }
            }
        }
    }

    companion object {
        // Operation types handled by call(); any other value runs the full fitness sync.
        const val DB_OPERATION = 0
        const val QUERY_ONE = 1
        const val SYNC_TASK_FMS_TOKEN = 2
        const val HEALTH_CONNECT_FITNESS_ACTIVITY_SYNC = 3
        const val HEALTH_CONNECT_FITNESS_FROM_BACKGROUND_SYNC = 4
        /**
         * This value has no branch of its own in call() and is handled by the else branch.
         */
        const val HEALTH_CONNECT_FITNESS_FULL_SYNC = 5
    }
}
