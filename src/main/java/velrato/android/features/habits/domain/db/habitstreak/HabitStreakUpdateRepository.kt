package velrato.android.features.habits.domain.db.habitstreak

import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateMapper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads the changes to the data that the habit streaks count (habit_streak_update).
 */
class HabitStreakUpdateRepository @Inject constructor() : Repository<HabitStreakUpdate>() {

    /** The changes not counted yet, in the order they were stored. */
    suspend fun getStreakUpdates(): List<HabitStreakUpdate> {
        // Ordered by _id, so the list keeps insertion order. HabitStreakInteractor removes the
        // first updates.size rows and relies on that order.
        val query = SqlQueryBuilder().from(TABLE).orderBy("_id")
        // use closes the cursor once the rows are mapped.
        return SelectDatabaseOperation(query.build()).execute().use { it.mapCursor(HabitStreakUpdateMapper) }
    }

    companion object {
        const val TABLE = "habit_streak_update"
    }
}
