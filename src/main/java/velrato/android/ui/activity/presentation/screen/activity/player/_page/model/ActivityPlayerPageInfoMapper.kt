package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import rx.internal.util.ScalarSynchronousSingle

/**
 * Functions applied by [ActivityPlayerPageModel] to a loaded [ActivityInfo]; [mode] selects which one runs.
 * Mode 0 returns the info itself, any other mode wraps it in a Single and applies a 1RM estimate
 * based on earlier sets of the same definition when possible.
 */
class ActivityPlayerPageInfoMapper(val model: ActivityPlayerPageModel, val mode: Int) : (ActivityInfo?) -> Any? {

    override fun invoke(info: ActivityInfo?): Any? {
        if (mode == 0) {
            // Mode 0 expects a loaded info and fails on null.
            return info!!
        }

        // No 1RM estimate when the definition cannot produce one or the activity already has an
        // active set.
        if (info == null || !info.activityDefinition!!.is1RMCalculatable || info.activity!!.hasActiveSet) {
            return ScalarSynchronousSingle.create(info)
        }

        // Without a client id there is nothing to look up, so the info passes through unchanged.
        return (info.activity!!.clientId?.let { clientId ->
            model.activityRepository.get(with(SqlQueryBuilder()) {
                from(ActivityTable.TABLE)
                where(ActivityTable.COL_GUID)
                equalTo(info.activityDefinition!!.guid)
                and(ActivityTable.COL_ACTIVE_SET).equalTo(1)
                and(ActivityTable.COL_FINISHED).equalTo(1)
                and(ActivityTable.COL_CLIENT)
                equalTo(clientId)
                // Heaviest earlier sets first, capped at ten, so the estimate draws on the
                // strongest recent lifts.
                orderBy("${ActivityTable.COL_WEIGHT_LBS} DESC", "${ActivityTable.COL_WEIGHT_KG} DESC")
                limit(10)
                build()
            }).map { activities: List<Activity> ->
                activities.map { activity -> Activity1RMCalculator.forActivity(activity) }
            }.map(ActivityPlayerPageModel.Apply1RmToActivityInfo.Add1RmCalculatedSet(info))
        } ?: ScalarSynchronousSingle.create(info)).flatMap(ActivityPlayerPageModel.Apply1RmToActivityInfo(model, info))
    }
}
