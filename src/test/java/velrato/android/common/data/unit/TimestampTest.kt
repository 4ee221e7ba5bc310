/*
 * Checks Timestamp conversions between units, whole-day and whole-week counts, local calendar-day
 * operations and comparisons with the current time. The default time zone is pinned to one named
 * zone before each test and restored afterwards, so local calendar values do not depend on the
 * machine.
 */
package velrato.android.common.data.unit

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TimestampTest {

    private lateinit var zone: TimeZone

    @Before
    fun amsterdam() {
        zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    /**
     * Builds a timestamp from local calendar fields. The month is one-based here and shifted for
     * Calendar, and clear() zeroes the milliseconds so the results compare exactly.
     */
    private fun local(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0): Timestamp =
        Timestamp.fromMillis(Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day, hour, minute, second)
        }.timeInMillis)

    @Test
    fun valuesInAnyUnitMeetOnTheMillisecond() {
        assertEquals(90_000L, Timestamp(90, TimeUnit.SECONDS).getMillis())
        // Conversion to seconds truncates, so 1999 ms gives 1 s.
        assertEquals(1L, Timestamp.fromMillis(1_999).getSeconds())
        assertEquals(Timestamp.fromSeconds(2), Timestamp.fromMillis(2_000))
        assertTrue(Timestamp.fromSeconds(1).isBefore(Timestamp.fromMillis(1_001)))
        assertTrue(Timestamp.fromMillis(1_001).isAfter(Timestamp.fromSeconds(1)))
    }

    @Test
    fun daysAndWeeksCountWholePeriodsBetweenMoments() {
        val start = local(2024, 3, 1, 12)
        // Only whole days count: one second short of seven days gives 6, and a moment before the
        // start gives a negative count.
        assertEquals(6L, start.daysBetween(local(2024, 3, 8, 11, 59, 59)))
        assertEquals(7L, start.daysBetween(local(2024, 3, 8, 12)))
        assertEquals(-1L, start.daysBetween(local(2024, 2, 29, 12)))
        // Weeks are whole as well: 6 days give 0, 13 days give 1 and 14 days give 2.
        assertEquals(0L, start.getWeeksBetweenDates(local(2024, 3, 7, 12)))
        assertEquals(1L, start.getWeeksBetweenDates(local(2024, 3, 14, 12)))
        assertEquals(2L, start.getWeeksBetweenDates(local(2024, 3, 15, 12)))
    }

    @Test
    fun calendarDaysFollowTheLocalZone() {
        val evening = local(2024, 3, 1, 23, 30)
        assertEquals(local(2024, 3, 1), evening.startOfDay())
        assertEquals(local(2024, 3, 1), Timestamp.normalize(evening))
        // The day ends one millisecond before the next local midnight.
        assertEquals(local(2024, 3, 2).getMillis() - 1, evening.endOfDay().getMillis())
        assertEquals(local(2024, 3, 1, 7, 15), evening.withTime(7, 15, 0))
        assertTrue(evening.isSameDay(local(2024, 3, 1)))
        assertFalse(evening.isSameDay(local(2024, 3, 2)))
        assertFalse(evening.isSameDay(local(2025, 3, 1)))
        assertEquals(Calendar.FRIDAY, evening.getDayOfWeek())
        assertEquals(2024, evening.getYear())
        assertEquals("2024", Timestamp.formatYear(evening))
    }

    @Test
    fun relativeQuestionsAreAskedAgainstNow() {
        val now = Timestamp.now()
        assertTrue(now.isToday())
        assertTrue(now.isCurrentYear())
        // A moment 400 days back always lies in an earlier calendar year, whatever today is.
        assertFalse(Timestamp.fromMillis(now.getMillis() - TimeUnit.DAYS.toMillis(400)).isCurrentYear())
        assertTrue(Timestamp.fromMillis(now.getMillis() + 60_000).isInFuture)
        assertFalse(now.isInFuture)
        // currentTimestamp is in seconds, and the one-second tolerance covers a tick between the
        // two reads.
        assertEquals(now.getSeconds().toDouble(), Timestamp.currentTimestamp.toDouble(), 1.0)
    }
}
