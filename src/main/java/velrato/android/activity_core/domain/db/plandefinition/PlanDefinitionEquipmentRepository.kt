/*
 * Gathers the equipment a plan definition needs from its template activities. getEquipmentAsync
 * joins each activity to its activity definition and keeps only the plan's activities that belong
 * to no plan instance and are not deleted. It groups the rows by equipment text, so each distinct
 * text comes back once. parseEquipment then splits the comma-joined texts into single items,
 * sorted and without duplicates. PlanDefinitionDataMapper writes the Result into the plan's
 * equipment and equipment keys columns.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import java.util.TreeSet
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlanDefinitionEquipmentRepository @Inject constructor(): Repository<PlanDefinitionEquipmentRepository.Result>() {

    // Collects the equipment of the non-deleted activities of a plan definition
    suspend fun getEquipmentAsync(planDefinitionLocalId: Long): Result = withContext(Dispatchers.IO) {
        SqlQueryBuilder().apply {
            val equipmentProjection = arrayOf(ActivityDefinitionTable.EQUIPMENT, ActivityDefinitionTable.EQUIPMENT_KEYS)
            val equipmentGroupBy = arrayOf(ActivityDefinitionTable.EQUIPMENT)

            select(*equipmentProjection)
            from(ActivityTable.TABLE)
            join("INNER JOIN", ActivityDefinitionTable.TABLE)
            on("${ActivityTable.TABLE}.${ActivityTable.ACTIVITY_DEFINITION_ID} = " + "${ActivityDefinitionTable.TABLE}.${ActivityDefinitionTable.ID}")
            where("${ActivityTable.TABLE}.${ActivityTable.PLAN_DEFINITION_LOCAL_ID}")
            equalTo(planDefinitionLocalId)
            and("${ActivityTable.TABLE}.${ActivityTable.PLAN_INSTANCE_ID}")
            isNull()
            and("${ActivityTable.TABLE}.${ActivityTable.DELETED}")
            equalTo(0)
            // Rows are grouped by the equipment text only, so one row comes back for each distinct
            // equipment text.
            groupBy(*equipmentGroupBy)
        }.build()
            .let { SelectDatabaseOperation(it).execute() }
            .use { parseEquipment(it) }
    }

    private fun parseEquipment(cursor: Cursor): Result {
        // The sets drop duplicates across rows and sort alphabetically. For example, the rows
        // "Bench, Dumbbell" and "Dumbbell, Mat" give [Bench, Dumbbell, Mat].
        val equipmentSet = TreeSet<String>()
        val equipmentKeysSet = TreeSet<String>()

        while (cursor.moveToNext()) {
            val cursorEquipment = CursorHelper.getString(cursor, ActivityDefinitionTable.EQUIPMENT)
            val cursorEquipmentKeys = CursorHelper.getString(cursor, ActivityDefinitionTable.EQUIPMENT_KEYS)

            cursorEquipment?.let {
                // Equipment texts are split on comma-space, while keys below are split on a bare
                // comma. A null column adds nothing.
                if (it.contains(", ")) {
                    equipmentSet.addAll(it.split(", "))
                } else {
                    equipmentSet.add(it)
                }
            }

            cursorEquipmentKeys?.let {
                if (it.contains(",")) {
                    equipmentKeysSet.addAll(cursorEquipmentKeys.split(","))
                } else {
                    equipmentKeysSet.add(it)
                }
            }
        }

        cursor.close()

        return Result(equipment = equipmentSet.toList(), equipmentKeys = equipmentKeysSet.toList())
    }

    /**
     * Both lists are sorted and hold no duplicates; either one is empty when no row has a value.
     */
    class Result(val equipment: List<String>, val equipmentKeys: List<String>)
}
