/*
 * Syncs data for the coach's currently selected client as a background work job. runSync handles
 * the Rx part: when a local coach client exists it sends local plans and activities before
 * resyncing the coach client list, and otherwise it only resyncs that list. runPreSyncTasks loads
 * the selected client into selectedClient, which runCoroutineSyncs then reads; with no selected
 * client the coroutine part does nothing. The coroutine part runs on the IO dispatcher in two
 * concurrent groups, and the second group starts only after every job of the first finishes.
 * finishSync records the sync time before returning the base result.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientActivitySyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import rx.Single

class CoachSelectedClientSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject lateinit var coachClientActivitySyncTask: CoachClientActivitySyncTask
    @Inject lateinit var coachClientBodyMetricSyncTask: CoachClientBodyMetricSyncTask
    @Inject lateinit var coachClientFoodPlanSyncTask: CoachClientFoodPlanSyncTask
    @Inject lateinit var coachClientPlanInstanceSyncTask: CoachClientPlanInstanceSyncTask
    @Inject lateinit var coachClientMedicalInfoSyncTask: CoachClientMedicalInfoSyncTask
    @Inject lateinit var coachClientMemberNoteSyncTask: CoachClientMemberNoteSyncTask
    @Inject lateinit var coachClientClubEventSyncTask: CoachClientClubEventSyncTask
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var sendPlanAndActivitiesSyncTask: SendPlanAndActivitiesSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var trainingSessionsSync: TrainingSessionsSync
    @Inject lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask
    @Inject lateinit var coachClientRepository: CoachClientRepository

    /**
     * Set by runPreSyncTasks; null means no client is selected, which makes runCoroutineSyncs skip
     * all its syncs.
     */
    private var selectedClient: CoachClient? = null

    /**
     * Kept for the worker's lifetime; finishSync uses it to log the total time and store the
     * common sync timestamp.
     */
    private val onSuccessAction = LogSyncTimeOnSuccess()

    override fun shouldTriggerAutoSync(): Boolean {
        return userDetails.isCoachApp && UserDetails.hasCoachClubs()
    }

    override fun runSync(): Single<Number> {
        if (!userDetails.hasLocalCoachClient) {
            return coachClientSyncTask.sync(false)
        }
        // Single.just(0) only seeds the chain so the two tasks run one after the other: the coach
        // client sync starts once the plan-and-activities send has emitted, and its value is what
        // the returned Single emits.
        return Single.just(0)
            .flatMap { sendPlanAndActivitiesSyncTask.sync(false) }
            .flatMap { coachClientSyncTask.sync(false) }
    }

    override val syncWorkerType: SyncWorkerManager.SyncWorkerType
        get() = FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    /**
     * The sync time is logged before delegating, so it is stored each time this method runs,
     * whatever the base class returns.
     */
    override fun finishSync(): ListenableWorker.Result {
        onSuccessAction.logSyncTime()
        return super.finishSync()
    }

    override suspend fun runCoroutineSyncs() {
        withContext(Dispatchers.IO) {
            // Returning from withContext ends the whole method, so neither group of jobs starts.
            val client = selectedClient ?: return@withContext

            // The first group is fully awaited before the second group starts
            listOf(
                async {
                    // Assigned before the plan check, so the task holds this client even when no
                    // sync runs.
                    coachClientActivitySyncTask.coachClient = client
                    // Activity, plan instance and body metric data are synced only for a client
                    // with an activated plan; otherwise these three jobs finish at once.
                    if (client.hasActivatedPlan) {
                        coachClientActivitySyncTask.sync(true)
                    }
                },
                async {
                    if (client.hasActivatedPlan) {
                        coachClientPlanInstanceSyncTask.sync(client)
                    }
                },
                async {
                    if (client.hasActivatedPlan) {
                        coachClientBodyMetricSyncTask.sync(client)
                    }
                }
            ).awaitAll()

            // Starts only after all three jobs above complete; these seven jobs run concurrently
            // with no order among them.
            listOf(
                async { coachClientMedicalInfoSyncTask.syncMedicalInfo(client) },
                async { coachClientMemberNoteSyncTask.sync(client) },
                async { coachClientClubEventSyncTask.sync(client) },
                async { coachClientFoodPlanSyncTask.sync(client) },
                async {
                    // Requires a non-null userId, because the !! throws otherwise and that failure
                    // surfaces through awaitAll. The id is set on the shared task first so that
                    // sync(true) works on this client's training sessions.
                    trainingSessionsSync.userId = client.userId!!
                    trainingSessionsSync.sync(true)
                },
                async { bodyMetricSyncTask.sync() },
                async { flexibleScheduleBookedEventsSyncTask.sync(true) }
            ).awaitAll()
        }
    }

    override suspend fun runPreSyncTasks() {
        // A null result here is what makes runCoroutineSyncs return without syncing anything.
        selectedClient = coachClientRepository.getSelectedClient()
    }
}
