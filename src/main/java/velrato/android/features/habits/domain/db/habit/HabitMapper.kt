/*
 * Converts habits between database rows, as ContentValues going in and Cursor rows coming out, and
 * the habits service's JSON model in both directions. toContentValues and fromCursor mirror each
 * other column by column. Preferred days travel as a delimited string that parsePreferredDays
 * turns back into a set of days. The object keeps no state besides its delimiter constant.
 */
package velrato.android.features.habits.domain.db.habit

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectMapper
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType

object HabitMapper : Mapper(), Mapper.ContentValuesMapper<Habit>, Mapper.CursorMapper<Habit>, SyncableObjectMapper<Habit> {
    /**
     * parsePreferredDays splits on this delimiter, so any stored or received preferred-days string
     * has to use commas.
     */
    private const val DELIMITER = ","

    override fun toContentValues(habit: Habit): ContentValues {
        return ContentValues().apply {
            put("_id", habit.id)
            put("remote_id", habit.remoteId)
            put("user_id", habit.userId)
            put("type", habit.type)
            // Booleans are stored as 1 or 0, and fromCursor reads them back with getBoolean.
            put("enabled", if (habit.enabled) 1 else 0)
            put("daily_goal", habit.dailyGoal)
            put("preferred_days", habit.preferredDaysString())
            // A missing completion time is stored as 0. fromCursor reads 0 back as null, so epoch
            // zero itself cannot be stored as a completion time.
            put("last_day_completed", habit.lastDayCompleted?.getMillis() ?: 0L)
            put("last_week_completed", habit.lastWeekCompleted?.getMillis() ?: 0L)
            put("created", habit.created.getMillis())
            // Unlike the completion fields, this column stays NULL when absent. fromCursor reads
            // it with getNullableLong to keep it null.
            put("timestamp_end", habit.timestampEnd?.getMillis())
            put("modified", habit.modified.getMillis())
            put("dirty", if (habit.dirty) 1 else 0)
        }
    }

    /**
     * An unknown type is reported as InvalidCursorException. A NULL preferred_days or type column
     * instead throws NullPointerException from the !! before that check.
     */
    @Throws(InvalidCursorException::class)
    override fun fromCursor(cursor: Cursor): Habit {
        val preferredDays = parsePreferredDays(CursorHelper.getString(cursor, "preferred_days")!!)
        val type = CursorHelper.getString(cursor, "type")!!
        // Rows whose type string matches no HabitType are rejected. The Habit keeps the raw
        // string, not the enum constant.
        if (HabitType.fromValue(type) == null) {
            throw InvalidCursorException(Exception("Unsupported habit type : $type"))
        }
        return Habit(
            id = CursorHelper.getLong(cursor, "_id"),
            remoteId = CursorHelper.getString(cursor, "remote_id"),
            userId = CursorHelper.getLong(cursor, "user_id"),
            type = type,
            enabled = CursorHelper.getBoolean(cursor, "enabled"),
            dailyGoal = CursorHelper.getFloat(cursor, "daily_goal"),
            preferredDays = preferredDays,
            lastDayCompleted = CursorHelper.getNullableLong(cursor, "last_day_completed")?.takeIf { it != 0L }?.let { Timestamp.Factory.fromMillis(it) },
            lastWeekCompleted = CursorHelper.getNullableLong(cursor, "last_week_completed")?.takeIf { it != 0L }?.let { Timestamp.Factory.fromMillis(it) },
            created = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "created")),
            timestampEnd = CursorHelper.getNullableLong(cursor, "timestamp_end")?.let { Timestamp.Factory.fromMillis(it) },
            modified = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "modified")),
            dirty = CursorHelper.getBoolean(cursor, "dirty"),
        )
    }

    /**
     * Exposes the method as a static method to Java callers.
     */
    @JvmStatic
    fun parsePreferredDays(preferredDays: String): Set<Habit.Day> {
        // Tokens that match no Day value exactly are dropped without an error, including tokens
        // with stray spaces after a comma. A day listed twice appears once in the resulting set.
        return preferredDays.split(DELIMITER).mapNotNull { dayValue -> Habit.Day.values().find { it.value == dayValue } }.toSet()
    }

    /**
     * Produces one Habit per JSON model, in the same order. The id is left null and dirty false.
     * Completion times are not read from the JSON and start as null.
     */
    fun fromJsonModels(jsonModels: List<HabitJsonModel>): List<Habit> {
        val readHabits = mutableListOf<Habit>()

        jsonModels.forEach { jsonModel ->
            val remoteId = jsonModel.guid
            val userId = jsonModel.user_id
            val habitType = jsonModel.habit_type
            val enabled = jsonModel.enabled
            val goal = jsonModel.daily_goal
            val preferredDays = parsePreferredDays(jsonModel.preferred_days)
            val timestampStart = jsonModel.timestamp_start
            // timestamp_start becomes created, and timestamp_edit becomes modified. toJsonModel
            // writes them back in the same roles.
            val created = Timestamp.Factory.fromMillis(timestampStart)
            // A missing end time stays null instead of defaulting to a value.
            val timestampEnd = jsonModel.timestamp_end?.let { Timestamp.Factory.fromMillis(it) }
            val timestampEdit = jsonModel.timestamp_edit
            val modified = Timestamp.Factory.fromMillis(timestampEdit)

            readHabits.add(
                Habit(
                    id = null,
                    remoteId = remoteId,
                    userId = userId,
                    type = habitType,
                    enabled = enabled,
                    dailyGoal = goal,
                    preferredDays = preferredDays,
                    lastDayCompleted = null,
                    lastWeekCompleted = null,
                    created = created,
                    timestampEnd = timestampEnd,
                    modified = modified,
                    dirty = false,
                )
            )
        }

        return readHabits
    }

    /** The habit as the habits service takes it. */
    fun toJsonModel(habit: Habit) = HabitJsonModel(
        habit.remoteId, habit.userId, habit.type, habit.enabled, habit.dailyGoal, habit.preferredDaysString(),
        habit.created.getMillis(), habit.timestampEnd?.getMillis(), habit.modified.getMillis()
    )
}
