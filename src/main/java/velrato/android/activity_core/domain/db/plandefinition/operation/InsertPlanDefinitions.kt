/*
 * Writes each plan definition in a list transaction, inserting or updating its row and then
 * rewriting its template activities. computeItem first picks insert or update from the ids, then
 * resolves the row's local id and stores it on the definition, and only after that replaces the
 * activities keyed by that id. The mappers are injected in the initializer, which runs before any
 * computeItem call can use them.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class InsertPlanDefinitions(planDefinitions: List<PlanDefinition>) : AsyncDatabaseListTransaction<PlanDefinition>(planDefinitions) {
    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    @Inject
    lateinit var activityMapper: ActivityMapper

    init {
        DaggerActivityCoreDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent).build().injectInsertPlanDefinitions(this)
    }

    public override fun computeItem(`object`: PlanDefinition): Int {
        var result: Long
        val localId = `object`.localId
        val remoteId = `object`.remoteId

        // A definition with neither id is new and is inserted directly.
        if (localId == null && remoteId == null) {
            result = database.insert(PlanDefinitionTable.TABLE, null, planDefinitionMapper.toContentValues(`object`))

        } else {
            // Update an existing row by remote id, or by local id when there is no remote id, falling back to an insert
            val selection = if (remoteId != null) PlanDefinitionTable.REMOTE_ID + " = ? AND " + PlanDefinitionTable.REMOTE_ID + " IS NOT NULL" else PlanDefinitionTable.LOCAL_ID + " = ?"
            // When both ids are present the remote id wins, matching the remote-id selection
            // chosen above.
            val selectionArgs = arrayOf(remoteId?.toString() ?: localId.toString())

            val updated = database.update(PlanDefinitionTable.TABLE, planDefinitionMapper.toContentValues(`object`), selection, selectionArgs)

            // On a match by local id, the definition's own local id is kept as the result.
            if (updated > 0 && remoteId == null) {
                result = localId!!
            } else if (updated > 0) {
                // On a match by remote id, the local id is read back from the table because the
                // definition may not carry one.
                val queryBuilder = SqlQueryBuilder()
                val projections = arrayOf(PlanDefinitionTable.LOCAL_ID)

                result = queryBuilder.select(*projections)
                        .from(PlanDefinitionTable.TABLE)
                        .where(PlanDefinitionTable.REMOTE_ID)
                        .equalTo(remoteId!!).limit(1).build().let { database.rawQuery(it.sql, it.args) }.run {
                            // The update just matched at least one row with this remote id, so the
                            // cursor has a first row.
                            moveToFirst()
                            val id = getLong(getColumnIndex(projections[0]))
                            close()
                            return@run id
                        }
            } else {
                // When no row matched either id, the definition is inserted as a new row.
                result = database.insert(PlanDefinitionTable.TABLE, null, planDefinitionMapper.toContentValues(`object`))
            }
        }

        // A result of zero or less skips the activity rewrite, and the call returns 0.
        if (result > 0) {
            `object`.localId = result
            // Replace the definition's template activities
            val activitySelection = ActivityTable.PLAN_DEFINITION_LOCAL_ID + " = ? AND " + ActivityTable.PLAN_DEFINITION_LOCAL_ID + " IS NOT NULL AND " + ActivityTable.PLAN_INSTANCE_ID + " IS NULL"
            val activitySelectionArgs = arrayOf(`object`.localId.toString())

            // The old template activities are deleted first, so saving the same definition again
            // does not duplicate them; activities with a plan instance id are left alone.
            database.delete(ActivityTable.TABLE, activitySelection, activitySelectionArgs)

            val days = `object`.daysWithActivities
            // The day number is the list position, e.g. the third entry of daysWithActivities is
            // stored as day 2.
            for (dayIndex in 0 until days.size) {
                val day = days[dayIndex]
                // A null day entry throws a NullPointerException.
                for (activity in day!!) {
                    val activityValues = activityMapper.toContentValues(activity)
                    activityValues.put(ActivityTable.PLAN_DEFINITION_LOCAL_ID, `object`.localId)
                    // The remote id is stored as given and may be null for a definition that
                    // exists only locally.
                    activityValues.put(ActivityTable.PLAN_DEFINITION_REMOTE_ID, remoteId)
                    activityValues.put(ActivityTable.PLAN_DEFINITION_DAY, dayIndex)
                    database.insert(ActivityTable.TABLE, null, activityValues)
                }
            }
        }
        // The value is the plan definition's local id narrowed to Int, or 0 when the write yielded
        // no positive id.
        val activityId = if(result > 0) result.toInt() else 0
        return activityId
    }
}
