/*
 * Builds a lazy Single that uploads local plan and activity changes when subscribed. In order, it
 * sends every user plan definition, then deleted, unsynced and updated plan instances, then
 * activities and finally training session changes. Each step is an OnSubscribe or a Single run one
 * after another by concat on the io scheduler. Completion goes through OnSuccessLogTime and the
 * first error through OnSyncError to the original subscriber.
 */
package velrato.android.activity_core.domain.sync.plan

import velrato.android.activity_core.domain.sync.activity.ActivitySyncSubscriber
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class SendPlanAndActivitiesSyncTask @Inject constructor() : SyncTask() {
    @Inject
    lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions

    @Inject
    lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances

    @Inject
    lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances

    @Inject
    lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances

    @Inject
    lateinit var trainingSessionSyncTask: TrainingSessionSyncTask

    @Inject
    lateinit var activitySyncTaskWrapper: ActivitySyncTaskWrapper

    override fun sync(force: Boolean): Single<Number> = sendPlanAndActivities(force)

    fun sendPlanAndActivities(force: Boolean): Single<Number> {
        // A new OnSubscribe is built per call; work starts only on subscription.
        return Single.create(
            SyncPlanDefinitionAndInstances()
        )
    }

    inner class SyncPlanDefinitionAndInstances : Single.OnSubscribe<Number> {
        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            // Logged once per subscription, before any step runs.
            Logger.log("Run send plan and activities sync task")
            val successSubscriber = OnSuccessLogTime<Any>(
                singleSubscriber,
                "send plan and activities sync task finished"
            )
            val errorSubscriber = velrato.android.common.domain.sync.OnSyncError(singleSubscriber)
            // concat waits for each step to finish before starting the next, so plan definitions
            // are sent before the instances. Any error ends the chain and skips the later uploads.
            Single.concat(
                Single.create(sendAllUserPlanDefinitions),
                Single.create(sendDeletedPlanInstances),
                Single.create(sendUnsyncedPlanInstances),
                Single.create(sendUpdatedPlanInstances),
                Single.create(ActivitySyncSubscriber(activitySyncTaskWrapper, 1) as Single.OnSubscribe<Number>),
                trainingSessionSyncTask.sendLocalChanges()
            )
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe({ }, errorSubscriber, successSubscriber)
        }
    }
}
