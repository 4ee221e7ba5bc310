/*
 * Inserts each HabitStreakUpdate from the list as one row of habit_streak_update, with the same
 * columns as HabitStreakUpdateMapper.toContentValues.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class InsertHabitStreakUpdates : AsyncDatabaseListTransaction<Any?> {

    // Not usable: always fails with a NullPointerException.
    constructor() : super(throw NullPointerException())

    constructor(list: MutableList<*>) : super(list)

    override fun computeItem(item: Any): Int {
        // Any item that is not a HabitStreakUpdate throws here.
        item as HabitStreakUpdate
        val values = ContentValues().apply {
            put("timestamp", item.timestamp.getMillis())
            put("day_index", item.dayIndex)
            put("data_event_type", item.type.technicalValue)
        }

        // Counts 1 only when insert returns a positive row id, otherwise 0.
        return if (database.insert("habit_streak_update", null, values) > 0) 1 else 0
    }
}
