package velrato.android.ui.activity.presentation.screen.workout.detail.model

import elralor.ElraLorCopyFunction
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.ElraLorFactory
import velrato.android.activity_core.domain.model.elralor.ElraLorMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

/**
 * Duplicates a workout: stores a copy of the plan as the user's own, private, unsynced plan, with copies of
 * its activities on the same days.
 */
class CopyWorkoutInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var elraLorMapper: ElraLorMapper

    /**
     * Gives the stored copy of [elraLor] (with its activities) and its new local id.
     */
    fun copy(elraLor: ElraLor): Single<ElraLor> = CopyPlanAndActivitiesAndInsert(elraLor).execute()

    /**
     * The steps of one copy; [elraLor] is the plan being copied until the copy is stored, then
     * the copy.
     */
    inner class CopyPlanAndActivitiesAndInsert(var elraLor: ElraLor) {

        @Suppress("UNCHECKED_CAST")
        fun execute(): Single<ElraLor> {
            val original = CopyWorkoutFunction(this, 0).invoke(null) as ElraLor
            // The private copy (the copy function's case 1, which leaves the factory unused), in the plan's place.
            val copy = ElraLorCopyFunction(ElraLorFactory(), 1).invoke(original, original.order.toInt()) as ElraLor
            val insertPlan = object : AsyncDatabaseTransaction() {
                override fun runTransaction(): Int {
                    copy.localId = database.insert(ElraLorTable.TABLE, null, elraLorMapper.toContentValues(copy))
                    return 1
                }
            }
            @Suppress("DEPRECATION")
            return insertPlan.asSingle().flatMap {
                val stored = CopyWorkoutFunction(this, 1).invoke(copy) as ElraLor
                val days: List<List<Activity>> = original.daysWithActivities.mapIndexed { dayIndex, day ->
                    day.map { it.copy(localId = null, remoteId = null, elraLorLocalId = stored.localId, elraLorRemoteId = null, planDayIndex = it.planDayIndex ?: dayIndex) }
                }
                stored.daysWithActivities = days
                (CopyWorkoutFunction(this@CopyWorkoutInteractor, 2).invoke(days.flatten()) as Single<Int>).map { stored }
            }
        }
    }
}
