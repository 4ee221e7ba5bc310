/*
 * Each activity is built through the factory. The whole list is then inserted in one call, and the
 * same objects are returned, so callers see the orders that were saved.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import javax.inject.Inject

/**
 * Adds several exercises at once to a day of a plan definition, after the day's activities and
 * in the order they were picked.
 */
class ActivityMultipleSaveInteractor @Inject constructor() {

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    suspend fun saveActivities(activityDefinitionIds: List<Long>, planDefinitionLocalId: Long, dayIndex: Int): List<Activity> {
        // The first created activity sets the starting order. An empty list returns early and
        // inserts nothing.
        val first = activityFactory.createForPlan(dayIndex, activityDefinitionIds.firstOrNull() ?: return emptyList(), planDefinitionLocalId)
        val activities = activityDefinitionIds.mapIndexed { index, definitionId ->
            val activity = if (index == 0) first.activity!! else activityFactory.createForPlan(dayIndex, definitionId, planDefinitionLocalId).activity!!
            // For example, a first order of 5 and three ids give orders 5, 6 and 7. The later
            // activities' own orders are replaced.
            activity.copy(order = first.activity!!.order + index)
        }
        activityDataMapper.insertActivities(activities)
        return activities
    }
}
