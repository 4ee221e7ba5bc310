/*
 * Adds the habit-completed page fragment for a streak of 5 to a bare FragmentActivity and advances
 * the main looper's clock so its animations run. It then checks the streak text and the confetti.
 * A hierarchy listener is set on the ConfettiView before start. It counts the pieces as they are
 * added and records each piece's vertical translation when it is removed.
 */
package velrato.android.features.habits

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.presentation.widget.confetti.ConfettiView
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HabitCompletedPageTest {

    /**
     * Runs the main looper's tasks while moving its clock forward by the given milliseconds. The
     * page's animations only advance through this call.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun thePageCountsUpTheStreakAndLetsConfettiFallBehindItsTexts() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = HabitCompletedBottomSheetPageFragment.newInstance(5)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Gives the streak 1200 ms to count up to its final value before the text is read.
        idle(1200)

        // Expects the escaped symbol, a space and the final count 5.
        assertEquals("\ud83d\udd25 5", page.binding.streakText.text.toString())
        val confetti = page.binding.confettiContainer.getChildAt(0) as ConfettiView
        // The confetti view is as tall as its container, so the pieces fall the container's full
        // height.
        assertEquals(page.binding.confettiContainer.height, confetti.layoutParams.height)

        // Sixty pieces start, and each lands at the bottom and goes.
        val landed = mutableListOf<Float>()
        var started = 0
        // Registered before start so that every piece added and removed is seen.
        confetti.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { started++ }
            override fun onChildViewRemoved(parent: View, child: View) { landed += child.translationY }
        })
        confetti.start(null)
        idle(4000)

        assertEquals(60, started)
        // Every piece is removed with translationY equal to the view's height, which means all 60
        // landed at the bottom.
        assertEquals(List(60) { confetti.height.toFloat() }, landed)
        assertEquals(0, confetti.childCount)
        // The view still holds its drawables after all the pieces are gone.
        assertTrue(confetti.drawables.isNotEmpty())
    }
}
