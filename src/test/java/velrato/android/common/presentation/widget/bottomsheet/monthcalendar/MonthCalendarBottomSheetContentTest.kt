/*
 * Drives MonthCalendarBottomSheetContent with helpers. `sheet` builds and sets up the view in a
 * fresh activity. `tap` clicks a day cell on the visible month page. `pages` finds the month
 * pages. Picks go to `picked` as start and end pairs, and each dismissal adds one to `dismissed`,
 * so each test reads those after pressing the action button.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalenderPageGridLayout
import velrato.android.compose.bottomsheet.MonthCalendarBottomSheetCallback
import velrato.android.compose.bottomsheet.MonthCalendarSetupLambda
import velrato.android.compose.bottomsheet.TransitionLambdas
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * The month calendar sheet's view as the Compose sheet makes it (`TransitionLambdas(0)`) and sets it
 * up (`MonthCalendarSetupLambda`): days tapped on the month page pick a day or a period, and the
 * button hands the pick on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class MonthCalendarBottomSheetContentTest {

    private val picked = mutableListOf<Pair<Any?, Any?>>()
    private var dismissed = 0

    /**
     * Each day is built at noon in the test month, keeping it away from midnight so `isSameDay`
     * checks hold in the default time zone.
     */
    private fun day(dayOfMonth: Int) = Timestamp.fromMillis(Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, dayOfMonth, 12, 0, 0)
    }.timeInMillis)

    /**
     * Both refs start on day 3, which is also the day passed in as selected. The end ref is
     * returned so a test can watch taps change it, and idling lets setup posted to the main looper
     * finish.
     */
    private fun sheet(range: Boolean): Pair<MonthCalendarBottomSheetContent, Ref.ObjectRef<Any?>> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = TransitionLambdas<Context, MonthCalendarBottomSheetContent>(0)(activity)
        activity.setContentView(content)
        val start = Ref.ObjectRef<Any?>().apply { element = day(3) }
        val end = Ref.ObjectRef<Any?>().apply { element = day(3) }
        MonthCalendarSetupLambda(start, end, day(3), range, activity.lifecycle, activity.supportFragmentManager,
            { s, e -> picked += s to e }, { dismissed++ })(content)
        shadowOf(Looper.getMainLooper()).idle()
        return content to end
    }

    private fun tap(content: View, dayOfMonth: Int) {
        // Only the shown page is searched, since other month pages can sit in the hierarchy. The
        // first cell whose text equals the day number is clicked, and `first` throws if there is
        // none.
        val grid = pages(content).first { page -> page.isShown }
        (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.first { it.text == dayOfMonth.toString() }.performClick()
    }

    /**
     * Walks the view tree depth first and collects each CalenderPageGridLayout without looking
     * inside one.
     */
    private fun pages(view: View): List<CalenderPageGridLayout> = when (view) {
        is CalenderPageGridLayout -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pages(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPeriodIsPickedWithTwoTapsAndHandedOnByTheButton() {
        val (content, end) = sheet(range = true)
        val binding = MonthCalendarBottomSheetContent.getBinding(content)
        assertEquals(View.VISIBLE, binding.rowContainer.visibility)

        // In range mode the first tap clears the end and keeps the button disabled until a period
        // is complete. With taps on 10, 5 and 20, the period handed on runs from 5 to 20.
        tap(content, 10)
        assertNull(end.element)
        assertFalse(binding.actionButton.isEnabled)
        tap(content, 5)
        tap(content, 20)
        assertTrue(binding.actionButton.isEnabled)
        binding.actionButton.performClick()

        val (start, until) = picked.single()
        assertTrue((start as Timestamp).isSameDay(day(5)))
        assertTrue((until as Timestamp).isSameDay(day(20)))
        // One press of the button hands the pick on once and dismisses the sheet once.
        assertEquals(1, dismissed)
    }

    @Test
    fun aSingleDayIsPickedWithOneTapAndTheArrowsStepTheMonth() {
        val (content, _) = sheet(range = false)
        val binding = MonthCalendarBottomSheetContent.getBinding(content)
        // Without range mode the row container is GONE and a single tap picks the day. The title
        // text is saved so the next arrow can be shown to change it once the looper runs.
        assertEquals(View.GONE, binding.rowContainer.visibility)
        val march = binding.title.text.toString()

        tap(content, 12)
        binding.actionButton.performClick()
        assertTrue((picked.single().first as Timestamp).isSameDay(day(12)))

        binding.nextButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(march == binding.title.text.toString())
    }
}
