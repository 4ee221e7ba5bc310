package velrato.android.features.habits.domain.db.habit

import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Reads the signed-in user's habits from the habit table; rows of a type this app doesn't know
 * are left out.
 */
class HabitRepository @Inject constructor() : Repository<Habit>() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var habitDataMapper: HabitDataMapper

    suspend fun getHabits(): List<Habit> = find(query())

    /** The habits with changes not sent to the server yet. */
    suspend fun getDirtyHabits(): List<Habit> = find(query().and("dirty").equalTo(1))

    suspend fun findByRemoteId(remoteId: String): Habit? = find(query().and("remote_id").equalTo(remoteId)).firstOrNull()

    /**
     * Every read is limited to the signed-in user's rows and sorted by local id, so the order is
     * the same on each call.
     */
    private fun query() = SqlQueryBuilder().from(HabitDataMapper.TABLE).where("user_id").equalTo(UserDetails.getUserId()).orderBy("_id")

    private suspend fun find(query: SqlQueryBuilder): List<Habit> = SelectDatabaseOperation(query.build()).execute().use { cursor ->
        buildList {
            while (cursor.moveToNext()) {
                // A row the mapper can't read is logged and skipped, so one bad row doesn't lose
                // the other habits.
                try {
                    add(HabitMapper.fromCursor(cursor))
                } catch (e: InvalidCursorException) {
                    Logger.logException(e)
                }
            }
        }
    }
}
