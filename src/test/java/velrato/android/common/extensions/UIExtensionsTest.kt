/*
 * Tests the view extension helpers: visibility setters and fade-in, a click listener that drops
 * repeats within an interval, dp-to-pixel conversion, filling the parent, colour parsing with a
 * fallback, and a DiffUtil callback built from an identity test.
 */
package velrato.android.common.extensions

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UIExtensionsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun visibilityHelpersSetTheViewState() {
        val view = View(context)
        view.gone()
        assertEquals(View.GONE, view.visibility)
        view.invisible()
        assertEquals(View.INVISIBLE, view.visibility)
        view.visible()
        assertEquals(View.VISIBLE, view.visibility)
        view.gone()
        // `fadeIn` from GONE makes the view VISIBLE at once, without waiting for the 200 ms fade.
        view.fadeIn(200)
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun aDebouncedViewActsOnceInEachInterval() {
        val view = View(context)
        var clicks = 0
        // Two clicks at the same clock time count once. Advancing the clock by exactly 2000 ms is
        // enough for the next click to count.
        view.setDebouncedOnClickListener(2000) { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun layoutHelpersMeasureAndFill() {
        val density = context.resources.displayMetrics.density
        // The pixel count is rounded to the nearest whole number: at density 1.5, 48 dp gives 72.
        assertEquals(Math.round(48 * density), 48.dpToPx(context))
        val view = View(context)
        FrameLayout(context).addView(view, FrameLayout.LayoutParams(10, 10))
        // The existing FrameLayout params are kept and their width is set to MATCH_PARENT.
        view.matchParentDimensions()
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, view.layoutParams.width)
        assertTrue(view.layoutParams is FrameLayout.LayoutParams)
    }

    @Test
    fun clubColoursFallBackWhenUnreadable() {
        // A string that can't be parsed, such as "#", and null both give the fallback colour.
        assertEquals(Color.RED, parseColor(Color.BLUE, "#ff0000"))
        assertEquals(Color.BLUE, parseColor(Color.BLUE, "#"))
        assertEquals(Color.BLUE, parseColor(Color.BLUE, null))
    }

    @Test
    fun listItemsAreMatchedByTheGivenTest() {
        // The lambda decides only item identity. Contents are compared on the whole pair, so (1,
        // "a") and (1, "b") are the same item with different contents.
        val callback = createItemDiffCallback<Pair<Int, String>> { old, new -> old.first == new.first }
        assertTrue(callback.areItemsTheSame(1 to "a", 1 to "b"))
        assertFalse(callback.areContentsTheSame(1 to "a", 1 to "b"))
        assertTrue(callback.areContentsTheSame(1 to "a", 1 to "a"))
    }
}
