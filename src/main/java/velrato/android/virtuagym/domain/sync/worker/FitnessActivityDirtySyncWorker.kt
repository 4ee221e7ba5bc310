/*
 * Uploads locally changed activities and plans. When the user has a primary club or a particular
 * companion app is installed, runSync prepares activities in the repository, then runs
 * SendPlanAndActivitiesSyncTask unforced and emits its count; otherwise it emits 0 without
 * touching the repository. Auto sync is on, and server load is checked only for signed-in users.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

class FitnessActivityDirtySyncWorker(private val context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var sendPlanAndActivitiesSyncTask: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var userDetails: UserDetails

    override val syncWorkerType: SyncWorkerType by lazy {
        FitnessSyncWorkerType.FITNESS_ACTIVITY_DIRTY.type
    }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    override fun shouldTriggerAutoSync(): Boolean {
        return true
    }

    override fun shouldCheckServerLoad(): Boolean {
        return UserDetails.isSignedIn
    }

    override fun runSync(): Single<Number> {
        // Either condition is enough; the app check uses the context kept from the constructor.
        return if (UserDetails.hasPrimaryClub() || externalActionHandler.isAppInstalled(context, "velrato.virtuagym.foodtracker")) {
            activityRepository.prepareActivitiesForSync()
                .flatMap {
                    sendPlanAndActivitiesSyncTask.sync(false)
                }
        } else {
            // Zero means nothing was synced, for example for a user with no primary club and
            // without that app installed.
            Single.just(0)
        }
    }
}
