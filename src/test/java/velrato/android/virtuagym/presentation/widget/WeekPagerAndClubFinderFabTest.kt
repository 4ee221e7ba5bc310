/*
 * Tests two widgets inside one Robolectric activity. The first is the week pager fragment, which
 * receives the timestamps of days to mark and a selected day. The second is the club finder button
 * container, which is driven by ValueAnimator update listeners.
 */
package velrato.android.virtuagym.presentation.widget

import android.animation.ValueAnimator
import androidx.appcompat.app.AppCompatActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.ClubFinderFabAnimator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.ClubFinderFabContainer
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerFragment
import java.util.Calendar

/**
 * The week pager shows the selected day's week with the days marked that have an indicator, and
 * a tap selects a day; the club finder's animations move its button's container and scale the button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class WeekPagerAndClubFinderFabTest {

    /**
     * The Material theme is set on the activity before setup() runs onCreate, so views inflated
     * later can resolve Material attributes.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    }.setup().get()

    /**
     * clear() zeroes every field first, so seconds and milliseconds are 0 and equal arguments give
     * equal millis; the default time zone applies.
     */
    private fun day(dayOfMonth: Int, hour: Int = 0) = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, dayOfMonth, hour, 0) }.timeInMillis

    @Test
    fun theWeekOfTheSelectedDayShowsItsIndicatorsAndATapSelectsADay() {
        // Wednesday 16 December 2026; the week runs from Monday the 14th to Sunday the 20th.
        val fragment = WeekPagerFragment.newInstance(longArrayOf(day(15, 9), day(22)), day(16, 18), true)
        // commitNow adds the fragment synchronously, so its day views exist before days() is
        // called.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val days = fragment.days()
        // Each day's text starts with its day of month; only the 15th, at index 1, ends with the
        // "•" mark, because the second indicator timestamp falls outside the shown week.
        assertEquals((14..20).map { "$it" }, days.map { it.text.lines().first() })
        assertTrue(days[1].text.endsWith("•"))
        assertEquals(1, days.count { it.text.endsWith("•") })
        // The selection was given at 18:00 but comes back as that day's midnight, so only the day
        // is kept.
        assertEquals(day(16), fragment.selectedDayMillis)

        // Index 4 is the 18th, counting from the 14th at index 0.
        days[4].performClick()
        assertEquals(day(18), fragment.selectedDayMillis)
    }

    @Test
    fun theClubFinderAnimationsMoveTheContainerAndScaleTheButton() {
        val container = ClubFinderFabContainer(activity)
        // setCurrentFraction(1f) sets the end value and calls the update listeners at once, so no
        // animation has to run: 120 becomes the container's top, and 0.5 becomes the button's
        // scale on both axes.
        ValueAnimator.ofInt(0, 120).apply { addUpdateListener(ClubFinderFabAnimator.Top(container)); setCurrentFraction(1f) }
        assertEquals(120, container.top)
        ValueAnimator.ofFloat(1f, 0.5f).apply { addUpdateListener(ClubFinderFabAnimator.Scale(container)); setCurrentFraction(1f) }
        assertEquals(0.5f, container.fab.scaleX, 0f)
        assertEquals(0.5f, container.fab.scaleY, 0f)
    }
}
