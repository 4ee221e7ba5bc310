package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import javax.inject.Inject

/**
 * The player page's activity: before it plays, an activity of a 1RM-capable exercise without an
 * active set gets a set at the one-repetition maximum estimated from the client's earlier sets
 * ([ActivityPlayerPageInfoMapper]); an activity planned for today or earlier is then stored.
 */
class ActivityPlayerPageModel @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * The index 1 picks the mapper's work; the cast assumes it yields Single<ActivityInfo?>.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadActivityInfo(info: ActivityInfo?): Single<ActivityInfo?> = ActivityPlayerPageInfoMapper(this, 1).invoke(info) as Single<ActivityInfo?>

    /** Stores [info]'s activity when it is planned for today or earlier, then hands on [info]. */
    class Apply1RmToActivityInfo(private val model: ActivityPlayerPageModel, private val info: ActivityInfo?) : Func1<ActivityInfo?, Single<ActivityInfo?>> {

        override fun call(result: ActivityInfo?): Single<ActivityInfo?> {
            val plannedFor = result?.activity?.plannedFor
            // Stored when planned for today, or when now is past the start of its day, which holds
            // for any earlier day.
            return if (plannedFor != null && (plannedFor.isToday() || Timestamp.now().isAfter(plannedFor.startOfDay()))) {
                // Writes info's activity, then hands on result once the write completes;
                // ReturnActivityInfo drops the row count.
                model.activityDataMapper.updateSingle(info!!.activity!!).map(ReturnActivityInfo(result))
            } else {
                // Later dates are not stored; info is handed on unchanged.
                Single.just(info)
            }
        }

        /** Adds to the activity a single repetition at the highest of the [estimates]; none without one. */
        class Add1RmCalculatedSet(private val info: ActivityInfo) : Func1<List<Weight?>, ActivityInfo> {
            override fun call(estimates: List<Weight?>): ActivityInfo {
                // Null estimates are skipped. For example, [80 kg, null, 95 kg] adds one REPS set
                // of 1 × 95 kg; no non-null estimate adds nothing.
                val max = estimates.filterNotNull().maxByOrNull { it.value } ?: return info
                info.activity!!.sets.add(StrengthSet(1, max, SetType.REPS, 0))
                info.activity!!.markModified()
                return info
            }
        }
    }

    /**
     * Turns the write's row count into the info it was built with.
     */
    class ReturnActivityInfo(private val info: ActivityInfo?) : Func1<Int, ActivityInfo?> {
        override fun call(written: Int): ActivityInfo? = info
    }
}
