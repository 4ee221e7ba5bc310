/*
 * Converts HabitStreakUpdate to ContentValues and back, using the columns timestamp, day_index and
 * data_event_type. The event type is stored as its technicalValue string and restored by matching
 * that string against every HabitStreakDataEventType value.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp

object HabitStreakUpdateMapper : Mapper(), Mapper.ContentValuesMapper<HabitStreakUpdate>, Mapper.CursorMapper<HabitStreakUpdate> {
    override fun toContentValues(entity: HabitStreakUpdate) = ContentValues().apply {
        put("timestamp", entity.timestamp.getMillis())
        put("day_index", entity.dayIndex)
        put("data_event_type", entity.type.technicalValue)
    }

    override fun fromCursor(cursor: Cursor): HabitStreakUpdate {
        val timestamp = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "timestamp"))
        val dayIndex = CursorHelper.getInt(cursor, "day_index")

        // Throws if the column is null.
        val habitStreakUpdateEventDataTypeValue = CursorHelper.getString(cursor, "data_event_type")!!
        // Throws if no enum value has this technicalValue.
        val eventType = HabitStreakDataEventType.values().firstOrNull { it.technicalValue == habitStreakUpdateEventDataTypeValue }!!

        return HabitStreakUpdate(timestamp, dayIndex, eventType)
    }
}
