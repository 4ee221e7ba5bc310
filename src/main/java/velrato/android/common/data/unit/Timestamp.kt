package velrato.android.common.data.unit

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A moment in time, kept as a value in the unit it was made with; two timestamps are equal when
 * they fall on the same millisecond. Calendar questions (day, year, time of day) are answered in
 * the device's time zone.
 */
class Timestamp(val value: Long, val unit: TimeUnit) : Comparable<Timestamp>, Serializable {

    /**
     * Converts from the stored unit: fromSeconds(90) gives 90000. TimeUnit saturates at the Long
     * limits in place of overflowing.
     */
    fun getMillis(): Long = unit.toMillis(value)

    /**
     * Truncates: 1999 ms gives 1 second.
     */
    fun getSeconds(): Long = unit.toSeconds(value)

    fun isBefore(other: Timestamp): Boolean = getMillis() < other.getMillis()

    fun isAfter(other: Timestamp): Boolean = getMillis() > other.getMillis()

    /**
     * Strictly later than the clock, read anew each time.
     */
    val isInFuture: Boolean
        get() = getMillis() > System.currentTimeMillis()

    fun toDate(): Date = Date(getMillis())

    /**
     * A new Calendar in the device's zone on each call; changing it leaves this timestamp alone.
     */
    fun toCalendar(): Calendar = Calendar.getInstance().apply { timeInMillis = getMillis() }

    fun getYear(): Int = toCalendar().get(Calendar.YEAR)

    /** The day of the week as Calendar numbers it: Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    fun getDayOfWeek(): Int = toCalendar().get(Calendar.DAY_OF_WEEK)

    fun isSameDay(other: Timestamp): Boolean {
        val mine = toCalendar()
        val theirs = other.toCalendar()
        return mine.get(Calendar.YEAR) == theirs.get(Calendar.YEAR) &&
                mine.get(Calendar.DAY_OF_YEAR) == theirs.get(Calendar.DAY_OF_YEAR)
    }

    fun isToday(): Boolean = isSameDay(now())

    fun isCurrentYear(): Boolean = getYear() == now().getYear()

    /** The same day at the given time of day, to the whole second. */
    fun withTime(hour: Int, minute: Int, second: Int): Timestamp {
        val calendar = toCalendar()
        // Calendar is lenient: hour 25 rolls into 01:00 of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        // Zeroing the milliseconds puts startOfDay exactly at midnight.
        calendar.set(Calendar.MILLISECOND, 0)
        return fromMillis(calendar.timeInMillis)
    }

    fun startOfDay(): Timestamp = withTime(0, 0, 0)

    /** The last millisecond of the same day. */
    fun endOfDay(): Timestamp = fromMillis(withTime(23, 59, 59).getMillis() + 999)

    /** Whole days (24 hours each) from this moment to the other; negative when the other lies before. */
    fun daysBetween(other: Timestamp): Long = TimeUnit.MILLISECONDS.toDays(other.getMillis() - getMillis())

    /** Whole weeks from this moment to the other. */
    fun getWeeksBetweenDates(other: Timestamp): Long = daysBetween(other) / 7

    override fun compareTo(other: Timestamp): Int = getMillis().compareTo(other.getMillis())

    /**
     * The unit doesn't matter: fromSeconds(1) equals fromMillis(1000), and hashCode agrees.
     */
    override fun equals(other: Any?): Boolean = other is Timestamp && other.getMillis() == getMillis()

    override fun hashCode(): Int = getMillis().hashCode()

    override fun toString(): String = "Timestamp(${getMillis()} ms)"

    companion object Factory {
        @JvmStatic
        fun now(): Timestamp = fromMillis(System.currentTimeMillis())

        @JvmStatic
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis, TimeUnit.MILLISECONDS)

        @JvmStatic
        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds, TimeUnit.SECONDS)

        /** Now, in whole seconds since the epoch. */
        @JvmStatic
        val currentTimestamp: Long
            get() = now().getSeconds()

        /** A picked date in the form it is stored: the start of its day. */
        @JvmStatic
        fun normalize(timestamp: Timestamp): Timestamp = timestamp.startOfDay()

        /** The year alone, e.g. "2024". */
        @JvmStatic
        fun formatYear(timestamp: Timestamp): String = SimpleDateFormat("yyyy", Locale.ROOT).format(timestamp.toDate())
    }
}
