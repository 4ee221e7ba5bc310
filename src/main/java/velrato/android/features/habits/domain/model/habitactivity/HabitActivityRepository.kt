/*
 * Builds raw SQL that joins each activity row to its definition row, then maps every result row
 * with HabitActivityMapper. Rows are filtered by user, by the deleted flag and by start time.
 */
package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads the signed-in user's activities of a period with their exercises' type and intensity.
 */
class HabitActivityRepository @Inject constructor() : Repository<HabitActivity>() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var habitActivityMapper: HabitActivityMapper

    /** The activities that are not deleted and fall between [from] and [to] (both included). */
    suspend fun getHabitActivities(from: Timestamp, to: Timestamp): List<HabitActivity> {
        val activity = ActivityTable.TABLE
        val definition = ActivityDefinitionTable.TABLE
        // A LEFT JOIN keeps activities that have no matching definition, and IFNULL gives them a
        // MET of 0 instead of null. Selecting activity.* lets ActivityMapper read the same row.
        val sql = "SELECT $activity.*, $definition.${ActivityDefinitionTable.TYPE} AS ${HabitActivityMapper.DEFINITION_TYPE}, " +
            "IFNULL($definition.${ActivityDefinitionTable.MET}, 0) AS ${HabitActivityMapper.DEFINITION_MET} " +
            "FROM $activity LEFT JOIN $definition ON $definition.${ActivityDefinitionTable.ID} = $activity.${ActivityTable.ACTIVITY_DEFINITION_ID} " +
            "WHERE $activity.${ActivityTable.USER_ID} = ? AND $activity.${ActivityTable.DELETED} = 0 " +
            "AND $activity.${ActivityTable.startTime} BETWEEN ? AND ?"
        // The arguments are bound in the order of the three placeholders. The bounds are millis
        // and BETWEEN includes both ends, so a range from 1000 to 2000 matches an activity
        // starting at 2000.
        val args = arrayOf(UserDetails.getUserId().toString(), from.getMillis().toString(), to.getMillis().toString())
        // use closes the cursor once every row is mapped.
        return SelectDatabaseOperation(SqlQueryBuilder.SqlQuery(sql, args)).execute().use { it.mapCursor(habitActivityMapper) }
    }
}
