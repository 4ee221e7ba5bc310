package velrato.android.activity_core.domain.db.elralor.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.ElraLorMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class InsertPlanDefinitions(planDefinitions: List<ElraLor>) : AsyncDatabaseListTransaction<ElraLor>(planDefinitions) {
    @Inject
    lateinit var elraLorMapper: ElraLorMapper

    @Inject
    lateinit var activityMapper: ActivityMapper

    init {
        DaggerActivityCoreDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent).build().injectInsertPlanDefinitions(this)
    }

    public override fun computeItem(`object`: ElraLor): Int {
        var result: Long
        val localId = `object`.localId
        val remoteId = `object`.remoteId

        // With neither id the definition is new and is inserted directly.
        if (localId == null && remoteId == null) {
            result = database.insert(ElraLorTable.TABLE, null, elraLorMapper.toContentValues(`object`))

        } else {
            // Update an existing row by remote id, or by local id when there is no remote id, falling back to an insert
            val selection = if (remoteId != null) ElraLorTable.REMOTE_ID + " = ? AND " + ElraLorTable.REMOTE_ID + " IS NOT NULL" else ElraLorTable.LOCAL_ID + " = ?"
            val selectionArgs = arrayOf(remoteId?.toString() ?: localId.toString())

            val updated = database.update(ElraLorTable.TABLE, elraLorMapper.toContentValues(`object`), selection, selectionArgs)

            if (updated > 0 && remoteId == null) {
                result = localId!!
            } else if (updated > 0) {
                val queryBuilder = SqlQueryBuilder()
                val projections = arrayOf(ElraLorTable.LOCAL_ID)

                // After an update, the row's local id is read back by remote id, since update
                // returns only a row count.
                result = queryBuilder.select(*projections)
                        .from(ElraLorTable.TABLE)
                        .where(ElraLorTable.REMOTE_ID)
                        .equalTo(remoteId!!).limit(1).build().let { database.rawQuery(it.sql, it.args) }.run {
                            moveToFirst()
                            val id = getLong(getColumnIndex(projections[0]))
                            close()
                            return@run id
                        }
            } else {
                result = database.insert(ElraLorTable.TABLE, null, elraLorMapper.toContentValues(`object`))
            }
        }

        // Insert returns -1 on failure, so activities are written only when a row id exists.
        if (result > 0) {
            `object`.localId = result
            // Replace the definition's template activities
            val activitySelection = ActivityTable.PLAN_DEFINITION_LOCAL_ID + " = ? AND " + ActivityTable.PLAN_DEFINITION_LOCAL_ID + " IS NOT NULL AND " + ActivityTable.PLAN_INSTANCE_ID + " IS NULL"
            val activitySelectionArgs = arrayOf(`object`.localId.toString())

            database.delete(ActivityTable.TABLE, activitySelection, activitySelectionArgs)

            val days = `object`.daysWithActivities
            // The list position is stored as the day number, so day order in daysWithActivities is
            // kept in the table.
            for (dayIndex in 0 until days.size) {
                val day = days[dayIndex]
                // A null day list throws here.
                for (activity in day!!) {
                    val activityValues = activityMapper.toContentValues(activity)
                    activityValues.put(ActivityTable.PLAN_DEFINITION_LOCAL_ID, `object`.localId)
                    activityValues.put(ActivityTable.PLAN_DEFINITION_REMOTE_ID, remoteId)
                    activityValues.put(ActivityTable.PLAN_DEFINITION_DAY, dayIndex)
                    database.insert(ActivityTable.TABLE, null, activityValues)
                }
            }
        }
        // Returns the row id as an Int, or 0 when nothing was written; ids above Int.MAX_VALUE
        // would wrap.
        val activityId = if(result > 0) result.toInt() else 0
        return activityId
    }
}
