/*
 * Runs the login-time sync as one RxJava Single: user and club data sync in sequence, coach builds
 * then add coach client and member permission syncs, and a further set of syncs is zipped at the
 * end. Which tasks join that set depends on userDetails.isCoachApp. A second group of tasks runs
 * through runCoroutineSyncs with the flag true, and onSyncDone hands off to the habit streak
 * interactor. Every task arrives through field injection, so injectDependencies has to run before
 * any sync method reads them.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

class FitnessLoginSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    /**
     * Each lateinit field here is filled by injectDependencies, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask
    @Inject lateinit var habitStreakInteractor: HabitStreakInteractor

    @Inject lateinit var userSyncTask: UserSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask
    @Inject lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject lateinit var achievementSyncTask: AchievementSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask
    @Inject lateinit var habitSyncTask: HabitSyncTask
    @Inject lateinit var trainingSessionSyncTask: TrainingSessionSyncTask
    @Inject lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask
    @Inject lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject lateinit var foodPlanSyncTask: FoodPlanSyncTask
    @Inject lateinit var userSettingsSyncTask: UserSettingsSyncTask
    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var activitySyncTask: ActivitySyncTask
    @Inject lateinit var planDefinitionSyncTask: PlanDefinitionSyncTask
    @Inject lateinit var planInstanceSyncTask: PlanInstanceSyncTask
    @Inject lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var systemSettingsSyncTask: SystemSettingsSyncTask

    /**
     * Lazily resolved from FitnessSyncWorkerType.LOGIN_SYNC, which sets this worker apart from the
     * notification worker.
     */
    override val syncWorkerType by lazy { FitnessSyncWorkerType.LOGIN_SYNC.type }

    override fun shouldTriggerAutoSync(): Boolean {
        return true
    }

    /**
     * Each flatMap subscribes to the next task only after the previous Single emits. An error in
     * userSyncTask therefore skips every later step, and the returned Single fails.
     */
    override fun runSync(): Single<Number> {
        var single: Single<Number> = Single.just<Number>(0)
                .flatMap { userSyncTask.sync(false) }
                .flatMap { clubSyncTask.sync(false) }
        // Coach builds extend the sequential chain with the coach client sync and then the member
        // permission sync, both still after the club sync.
        if (userDetails.isCoachApp) {
            single = single
                    .flatMap { coachClientSyncTask.sync(false) }
                    .flatMap { memberPermissionsSyncTask.sync(false) }
        }
        // Unlike the chain above, these Singles are collected for Single.zip. Non-coach builds add
        // seven tasks, and both builds add plan definitions and plan instances, so the list is
        // never empty.
        val syncs = arrayListOf<Single<Number>>()
        if (!userDetails.isCoachApp) {
            syncs.add(clubEventSyncTask.sync(false))
            syncs.add(achievementSyncTask.sync(false))
            syncs.add(notificationSyncTask.sync(false))
            syncs.add(deviceRegistrationSyncTask.sync(false))
            syncs.add(habitSyncTask.sync(false))
            syncs.add(trainingSessionSyncTask.sync(false))
            syncs.add(videoOnDemandSyncTask.sync(false))
        }
        // The zip emits results.size, which is the number of Singles in syncs: 2 for a coach app
        // and 7 + 2 = 9 otherwise. If any one of them fails, the zip fails.
        syncs.add(planDefinitionSyncTask.createSyncPlanDefinitions(false))
        syncs.add(planInstanceSyncTask.sync(false))
        // The remaining syncs run together once the sequential chain is done
        return single.flatMap { Single.zip(syncs) { results -> results.size } }
    }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    /**
     * Overwrites the latest_api_error preference with an empty string, then returns whatever
     * result the base class builds.
     */
    override fun finishSync(): ListenableWorker.Result {
        VelratoAppBase.prefs.putString("latest_api_error", "")
        return super.finishSync()
    }

    /**
     * Each sync call is evaluated in the listed order while the list is built. The values go to
     * forEachParallel with an empty block, so nothing is done with them here. Every task gets true
     * except systemSettingsSyncTask, whose sync takes no argument.
     */
    override suspend fun runCoroutineSyncs() {
        listOf(activityDefinitionSyncTask.sync(true),
                    bodyMetricSyncTask.sync(true),
                    bodyMetricDefinitionSyncTask.sync(true),
                    foodPlanSyncTask.sync(true),
                    userSettingsSyncTask.sync(true),
                    activitySyncTask.sync(true),
                    flexibleScheduleBookedEventsSyncTask.sync(true),
                    systemSettingsSyncTask.sync()).forEachParallel { }
    }

    /**
     * Calls the habit streak interactor with a null argument once syncing is reported done.
     */
    override suspend fun onSyncDone() {
        habitStreakInteractor.updateStreaks(null)
    }
}
