package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

/**
 * The editor's rows of a plan, by day: activities linked to the next one in order are shown
 * together with it as one group.
 */
class WorkoutEditorRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var workoutEditorItemRepository: WorkoutEditorItemRepository

    /**
     * Days come out in ascending key order; items that aren't WorkoutEditorActivityItem are
     * dropped before grouping.
     */
    suspend fun retrieveDaysWithActivityListItems(planDefinitionLocalId: Long): LinkedHashMap<Int, List<ListItem>> {
        val itemsPerDay = workoutEditorItemRepository.findByPlanDefinitionLocalIdAsync(planDefinitionLocalId)
        val days = LinkedHashMap<Int, List<ListItem>>()
        for ((day, items) in itemsPerDay.toSortedMap()) {
            val rows = ArrayList<ListItem>()
            var group = ArrayList<WorkoutEditorActivityItem>()
            for (item in items.filterIsInstance<WorkoutEditorActivityItem>()) {
                group.add(item)
                // A flagged item keeps the group open and the next unflagged one closes it: flags
                // true, true, false, false give one linked row of three, then a single row.
                if (!item.isFlagged()) {
                    // A group of one stays a plain row, so a linked row always holds at least two
                    // activities.
                    rows.add(if (group.size == 1) item else LinkedActivitiesWorkoutEditorListItem(group))
                    group = ArrayList()
                }
            }
            // A last activity still marked as linked closes its group.
            if (group.isNotEmpty()) rows.add(if (group.size == 1) group[0] else LinkedActivitiesWorkoutEditorListItem(group))
            // A day without activities still gets an entry, with an empty row list.
            days[day] = rows
        }
        return days
    }
}
