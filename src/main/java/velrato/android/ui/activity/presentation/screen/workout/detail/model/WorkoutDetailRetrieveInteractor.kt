/*
 * Loads a workout plan and builds the flat list its detail screen shows. retrieve fetches the
 * plan, the goals and the activity items at the same time on the IO dispatcher. It then swaps in a
 * matching custom goal and adds an optional header. For each day it adds a day header followed by
 * that day's activity items. Unless activity data is missing, the list goes through the
 * linked-activities grouper, and it is wrapped in a Result. Every injected field must be set
 * before retrieve runs.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.text.TextUtils
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WorkoutDetailRetrieveInteractor @Inject constructor() {

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var headerItemMapper: WorkoutDetailHeaderItemMapper
    @Inject lateinit var activityItemRepository: WorkoutDetailActivityItemRepository
    @Inject lateinit var linkedActivitiesListItemGrouper: LinkedActivitiesListItemGrouper
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * days is not stored and is used only to work out hasMultipleDays.
     */
    class Result(
        val planDefinition: PlanDefinition,
        days: Int,
        val items: ArrayList<Any>,
    ) {
        val title: String = planDefinition.name
        val hasMultipleDays: Boolean = days > 1
    }

    suspend fun retrieve(planId: Long) = withContext(Dispatchers.IO) {
        // All three loads start before any await, so they run in parallel.
        val planDefinitionDeferred = async { planDefinitionRepository.findByLocalId(planId) }
        val customGoalsDeferred = async { goalRetrieveInteractor.retrieveGoals() }
        val activityItemsDeferred = async { activityItemRepository.retrieve(planId) }

        // If no plan has this id, retrieve returns null, so callers must handle a nullable Result.
        val planDefinition = planDefinitionDeferred.await() ?: return@withContext null
        val customGoals = customGoalsDeferred.await()
        val activityItems = activityItemsDeferred.await()

        // A goal with the same id from the retrieved goals replaces the plan's goal. With no
        // match, the original goal stays.
        customGoals.firstOrNull { it.id == planDefinition.goal.id }?.let {
            planDefinition.goal = it
        }

        // Counts distinct day indexes, so items on days 0, 0 and 2 give dayCount 2.
        val dayCount = activityItems.map { it.dayIndex }.toSet().size

        val items = arrayListOf<Any>().apply {
            // The header is also added when the item list is empty but the plan is flagged as
            // missing activity data.
            if (activityItems.isNotEmpty() || planDefinition.isMissingActivityData) {
                // TextUtils.isEmpty covers both null and empty, so the !! only runs on a non-null
                // value.
                val equipment = if (TextUtils.isEmpty(planDefinition.equipment)) headerItemMapper.resourceRetriever.getString(R.string.workouts_no_equipment) else planDefinition.equipment!!
                val muscleGroupItems = activityItems.map { item ->
                    MuscleGroupsView.MuscleGroupItem(item.primaryMuscleGroups, item.secondaryMuscleGroups, ActivityDurationCalculator().calculateDuration(item.activity!!, item.activityDefinition.type, false).inSeconds())
                }
                val totalDuration = Duration(planDefinition.duration, TimeUnit.SECONDS).also { duration -> duration.set(duration.inMinutes(), TimeUnit.MINUTES) }
                var workoutDurationString = headerItemMapper.durationFormatter.format(totalDuration, DurationFormatter.DurationFormat.SHORT, TimeUnit.MINUTES)
                // With more than one day, a second line adds the distributed-over text and the
                // pluralised day count.
                if (dayCount > 1) workoutDurationString += String.format("\n%s %s", headerItemMapper.resourceRetriever.getString(R.string.workout_duration_distributed_over), headerItemMapper.resourceRetriever.getQuantityString(R.plurals.day_plural, dayCount, dayCount))
                val pointsTotal = activityItems.sumOf { it.points }
                add(
                    WorkoutDetailHeaderItem(
                        planDefinition = planDefinition,
                        equipment = equipment,
                        muscleGroupItems = muscleGroupItems,
                        duration = workoutDurationString,
                        pointsTotal = pointsTotal,
                    )
                )
            }
            // Plans missing activity data get no day sections, only the header.
            if (!planDefinition.isMissingActivityData) {
                addAll(arrayListOf<Any>().apply {
                    // groupBy keeps the order in which days first appear. The number shown is the
                    // group's position plus one, not the day index, so days 0 and 2 become headers
                    // 1 and 2.
                    activityItems.groupBy { it.dayIndex }.onEachIndexed { index, (day, items) ->
                        val dayName = planDefinition.dayNames.getOrNull(day)
                        val points = items.sumOf { it.points }
                        // The day duration passes true to the calculator, while the muscle-group
                        // durations above pass false.
                        val duration = Duration(items.sumOf { ActivityDurationCalculator().calculateDuration(it.activity!!, it.activityDefinition.type, true).inSeconds() }.toLong(), TimeUnit.SECONDS)
                        val header = WorkoutDetailDayHeaderItem(index.plus(1), dayName, points, duration)
                        add(header)
                        addAll(items)
                    }
                })
            }
        }
        // Missing activity data reports 0 days, which makes hasMultipleDays false and skips the
        // grouper. Otherwise, the grouper gets a factory that wraps each group of activity items
        // in a LinkedActivitiesListItem.
        return@withContext Result(
            planDefinition,
            if (planDefinition.isMissingActivityData) 0 else dayCount,
            if (planDefinition.isMissingActivityData) items else linkedActivitiesListItemGrouper.group(
                items,
                { group: List<WorkoutDetailActivityItem> -> LinkedActivitiesListItem(group) },
            ),
        )
    }
}
