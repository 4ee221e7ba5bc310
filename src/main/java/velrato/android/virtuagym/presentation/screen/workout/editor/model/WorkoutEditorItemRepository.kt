/*
 * Loads the activities of one plan definition, each with fields from its activity definition, and
 * groups them by day for the workout editor. findByPlanDefinitionLocalIdAsync builds the query,
 * selectAsync runs it and maps each cursor row through the injected mapper, and the rows are then
 * collected into a map keyed by day.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

class WorkoutEditorItemRepository @Inject constructor() {

    companion object {
        /**
         * Column names carry their table name because both tables are in the same FROM and share
         * names such as the id.
         */
        fun activityColumn(column: String) = "${ActivityTable.TABLE}.$column"

        fun activityDefinitionColumn(column: String) = "${ActivityDefinitionTable.TABLE}.$column"
    }

    @Inject
    lateinit var mapper: WorkoutEditorItemMapper

    suspend fun findByPlanDefinitionLocalIdAsync(planDefinitionLocalId: Long): MutableMap<Int, MutableList<WorkoutEditorActivityListItem>> {
        val joinOn = "${activityColumn(ActivityTable.ACTIVITY_DEFINITION_ID)} = " +
            activityDefinitionColumn(ActivityDefinitionTable.ID)

        val builder = SqlQueryBuilder()
        builder.select(
            activityColumn("*"),
            activityDefinitionColumn(ActivityDefinitionTable.NAME),
            activityDefinitionColumn(ActivityDefinitionTable.ID),
            activityDefinitionColumn(ActivityDefinitionTable.THUMB),
            activityDefinitionColumn(ActivityDefinitionTable.TYPE),
            activityDefinitionColumn(ActivityDefinitionTable.DURATION_BASED),
            activityDefinitionColumn(ActivityDefinitionTable.EQUIPMENT),
            activityDefinitionColumn(ActivityDefinitionTable.DIFFICULTY)
        )
        // Listing both tables joins them through the WHERE condition, so an activity without a
        // matching definition is left out.
        builder.from(ActivityTable.TABLE, ActivityDefinitionTable.TABLE)
        builder.where(joinOn)
        builder.and(activityColumn(ActivityTable.PLAN_DEFINITION_LOCAL_ID))
        builder.equalTo(planDefinitionLocalId)
        // Only rows with no plan instance id are kept, along with the plan and deleted filters
        // that follow.
        builder.and(activityColumn(ActivityTable.PLAN_INSTANCE_ID))
        builder.isNull()
        builder.and(activityColumn(ActivityTable.DELETED))
        builder.equalTo(0)
        // Sorting by day, then by order, lets the grouping loop keep each day's list in order.
        builder.orderBy(
            "${activityColumn(ActivityTable.PLAN_DEFINITION_DAY)} ASC",
            "${activityColumn(ActivityTable.ORDER)} ASC"
        )
        val sqlQuery = builder.build()
        val listItems = selectAsync(sqlQuery)

        // Groups the list items by their day, keeping the query order
        val listItemsMapped = mutableMapOf<Int, MutableList<WorkoutEditorActivityListItem>>()
        for (listItem in listItems) {
            val order = listItem.getDay()
            // getOrElse does not store the new list, so it is put back below; for example, days 0,
            // 0, 1 give {0: [a, b], 1: [c]}.
            val mappedListItems = listItemsMapped.getOrElse(order) { mutableListOf() }
            mappedListItems.add(listItem)
            listItemsMapped[order] = mappedListItems
        }

        return listItemsMapped
    }

    suspend fun selectAsync(query: SqlQueryBuilder.SqlQuery): List<WorkoutEditorActivityListItem> =
        SelectDatabaseOperation(query).execute().mapCursor(mapper)
}
