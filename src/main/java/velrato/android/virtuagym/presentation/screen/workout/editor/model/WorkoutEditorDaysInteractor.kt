package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Weight
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import javax.inject.Inject

/**
 * The days of the plan being edited: the day buttons ([dayItems], ending with the add-day button),
 * which one is selected, and each day's rows and activities keyed by the day's id. A day's id is
 * its position in the plan until a day before it is deleted; [updateActivityDayIds] renumbers.
 */
class WorkoutEditorDaysInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    val dayItems: MutableList<ListItem> = ArrayList()
    val listItemsPerDay: LinkedHashMap<Int, MutableList<ListItem>> = LinkedHashMap()
    val activitiesPerDay: LinkedHashMap<Int, List<Activity>> = LinkedHashMap()
    var selectedDayIndex = 0

    fun selectDay(index: Int) {
        selectedDayIndex = index
        dayItems.filterIsInstance<WorkoutEditorDayListItem>().forEachIndexed { position, day -> day.isSelected = position == index }
    }

    fun getSelectedDayId(): Int = (dayItems.getOrNull(selectedDayIndex) as? WorkoutEditorDayListItem)?.dayId ?: 0

    fun getSelectedDayListItems(): MutableList<ListItem> = listItemsPerDay.getOrPut(getSelectedDayId()) { ArrayList() }

    fun getActivitiesForDay(dayId: Int): List<Activity> = activitiesPerDay[dayId].orEmpty()

    /**
     * The activities of the given rows, a linked group giving all of its own.
     */
    fun getActivities(items: List<ListItem>): List<Activity> = items.flatMap { item ->
        when (item) {
            is LinkedActivitiesWorkoutEditorListItem -> item.activities.mapNotNull { it.activity }
            is WorkoutEditorActivityItem -> listOfNotNull(item.activity)
            else -> emptyList()
        }
    }

    /**
     * Appends an empty day, with the next free id, before the add-day button and selects it.
     */
    fun addDay() {
        val dayId = (listItemsPerDay.keys.maxOrNull() ?: -1) + 1
        listItemsPerDay[dayId] = ArrayList()
        activitiesPerDay[dayId] = emptyList()
        val days = dayItems.filterIsInstance<WorkoutEditorDayListItem>()
        val index = days.size
        dayItems.add(index, WorkoutEditorDayListItem(dayId, index + 1, false))
        if (dayItems.none { it is WorkoutEditorAddDayItem }) dayItems.add(WorkoutEditorAddDayItem())
        selectDay(index)
    }

    /**
     * Takes the plan's rows and activities by day; days without any keep their place, empty.
     */
    fun updateDays(daysWithActivityListItems: LinkedHashMap<Int, List<ListItem>>, dayActivities: List<List<Activity>>) {
        val activities = dayActivities.flatten().groupBy { it.planDayIndex ?: 0 }
        val dayIds = (listItemsPerDay.keys + daysWithActivityListItems.keys + activities.keys).distinct().sorted()
        listItemsPerDay.clear()
        activitiesPerDay.clear()
        for (dayId in dayIds) {
            listItemsPerDay[dayId] = daysWithActivityListItems[dayId].orEmpty().toMutableList()
            activitiesPerDay[dayId] = activities[dayId].orEmpty().sortedBy { it.order }
        }
    }

    /**
     * Gives the days ids 0, 1, 2… in their order again and stores each moved activity's new day.
     */
    suspend fun updateActivityDayIds() {
        val days = dayItems.filterIsInstance<WorkoutEditorDayListItem>()
        val listItems = LinkedHashMap<Int, MutableList<ListItem>>()
        val activities = LinkedHashMap<Int, List<Activity>>()
        days.forEachIndexed { position, day ->
            listItems[position] = listItemsPerDay[day.dayId] ?: ArrayList()
            activities[position] = activitiesPerDay[day.dayId].orEmpty()
            for (activity in activities[position]!!.filter { it.planDayIndex != position }) {
                activity.planDayIndex = position
                activity.markModified()
                activityDataMapper.update(activity)
            }
            day.dayId = position
        }
        listItemsPerDay.clear()
        listItemsPerDay.putAll(listItems)
        activitiesPerDay.clear()
        activitiesPerDay.putAll(activities)
    }

    /**
     * Numbers the selected day's activities 1, 2, 3… in the order of its rows.
     */
    fun updateOrderOfDayActivities() {
        val activities = getActivities(getSelectedDayListItems())
        activities.forEachIndexed { index, activity -> activity.updateOrder(index + 1) }
        activitiesPerDay[getSelectedDayId()] = activities
    }

    /**
     * Stores every set of the plan's activities without its weight (the weight's unit stays).
     */
    suspend fun updateActivityWeightsToZero() {
        for (activity in activitiesPerDay.values.flatten().filter { activity -> activity.sets.any { it.weight.value != 0f } }) {
            activity.sets.forEach { it.weight = Weight(0f, it.weight.unit) }
            activity.markModified()
            activityDataMapper.update(activity)
        }
    }

    /**
     * Moves the selected day's activities to [targetDay] and its activities to the selected day,
     * storing each activity's new day.
     */
    suspend fun switchDays(dayId: Int, targetDay: WorkoutEditorDayListItem) {
        val selectedDayId = getSelectedDayId()
        if (selectedDayId == targetDay.dayId) return
        val fromActivities = activitiesPerDay[selectedDayId].orEmpty()
        val toActivities = activitiesPerDay[targetDay.dayId].orEmpty()
        fromActivities.forEach { it.planDayIndex = targetDay.dayId; it.markModified(); activityDataMapper.update(it) }
        toActivities.forEach { it.planDayIndex = selectedDayId; it.markModified(); activityDataMapper.update(it) }
        activitiesPerDay[selectedDayId] = toActivities
        activitiesPerDay[targetDay.dayId] = fromActivities
        val fromItems = listItemsPerDay[selectedDayId] ?: ArrayList()
        listItemsPerDay[selectedDayId] = listItemsPerDay[targetDay.dayId] ?: ArrayList()
        listItemsPerDay[targetDay.dayId] = fromItems
    }
}
