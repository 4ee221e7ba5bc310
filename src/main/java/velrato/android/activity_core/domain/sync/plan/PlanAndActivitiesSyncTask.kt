/*
 * Builds a lazy Single that runs a full download sync when it is subscribed. It runs plan
 * definitions, plan instances, activities and training sessions strictly one after another on the
 * io scheduler. Completion is reported through OnSuccessLogTime and the first error through
 * OnSyncError. Only the plan definition step receives the caller's full-sync flag; the others get
 * fixed arguments.
 */
package velrato.android.activity_core.domain.sync.plan

import velrato.android.activity_core.domain.sync.activity.ActivitySyncSubscriber
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class PlanAndActivitiesSyncTask @Inject constructor() :
    SyncTask() {
    @Inject
    lateinit var planDefinitionSyncTask: PlanDefinitionSyncTask

    @Inject
    lateinit var planInstanceSyncTask: PlanInstanceSyncTask

    @Inject
    lateinit var activitySyncTaskWrapper: ActivitySyncTaskWrapper

    @Inject
    lateinit var trainingSessionSyncTask: TrainingSessionSyncTask

    /**
     * The force flag becomes fullSync.
     */
    override fun sync(force: Boolean): Single<Number> = syncPlanAndActivities(force)

    fun syncPlanAndActivities(fullSync: Boolean): Single<Number> {
        // Nothing runs until subscription, and each subscription starts the whole chain again.
        return Single.create(
            SyncPlanDefinitionAndInstances(
                fullSync
            )
        )
    }

    inner class SyncPlanDefinitionAndInstances(val fullSync: Boolean) :
        Single.OnSubscribe<Number> {
        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            Logger.log("Run plan and activities sync task")
            val successSubscriber = OnSuccessLogTime<Any>(
                singleSubscriber,
                "plan and activities sync task finished"
            )
            val errorSubscriber = OnSyncError(singleSubscriber)
            // concat starts each step only after the previous one completes, so definitions are in
            // place before instances. An error stops the remaining steps.
            Single.concat(
                planDefinitionSyncTask.createSyncPlanDefinitions(fullSync),
                planInstanceSyncTask.createSyncPlanInstances(false),
                Single.create(ActivitySyncSubscriber(activitySyncTaskWrapper, 0) as Single.OnSubscribe<Number>),
                trainingSessionSyncTask.sync(false)
            )
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe({ }, errorSubscriber, successSubscriber)
        }
    }
}
