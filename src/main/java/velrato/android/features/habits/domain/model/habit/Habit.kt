package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import java.util.Calendar

/**
 * A habit the user keeps: its [type], the daily goal, the days of the week it is meant for, when
 * its day and week goals were last completed, and its sync state ([remoteId] is the server's
 * guid, [dirty] marks changes not sent yet).
 */
data class Habit(
    val id: Long?,
    val remoteId: String?,
    val userId: Long,
    val type: String,
    val enabled: Boolean,
    val dailyGoal: Float,
    val preferredDays: Set<Day>,
    val lastDayCompleted: Timestamp?,
    val lastWeekCompleted: Timestamp?,
    val created: Timestamp,
    val timestampEnd: Timestamp?,
    val modified: Timestamp,
    val dirty: Boolean
) : SyncableObject() {

    /** A day of the week: [value] as the server and the database write it, [dayIndex] as Calendar counts it. */
    enum class Day(val value: String, val dayIndex: Int) {
        /**
         * Keep the order Monday to Sunday: ordinal is read as days after Monday and as the sort
         * order. value is what the server and the database hold.
         */
        MONDAY("1", Calendar.MONDAY),
        TUESDAY("2", Calendar.TUESDAY),
        WEDNESDAY("3", Calendar.WEDNESDAY),
        THURSDAY("4", Calendar.THURSDAY),
        FRIDAY("5", Calendar.FRIDAY),
        SATURDAY("6", Calendar.SATURDAY),
        SUNDAY("7", Calendar.SUNDAY)
    }

    /** The preferred days' values, Monday first, separated by commas: "1,3" for Monday and Wednesday. */
    fun preferredDaysString(): String = preferredDays.sortedBy { it.ordinal }.joinToString(",") { it.value }

    /**
     * Throws when type is one this app doesn't know, because fromValue returns null there.
     */
    fun getHabitType(): HabitType = HabitType.fromValue(type)!!
}
