/*
 * Builds a HeartRateBoxView inside a bare AppCompatActivity under Robolectric and checks what it
 * shows. The checks cover the reading and timer text in the active state, that the dashes shown
 * for a zero reading stop changing once the view is detached, and which club chips show for the
 * stored feature flags. showBox runs before each test, so every test gets a fresh view attached to
 * a fresh activity. The injector's component factory is set before the view is constructed.
 */
package velrato.android.features.heartrate

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HeartRateBoxTest {

    private lateinit var box: HeartRateBoxView

    @Before
    fun showBox() {
        // Points CommonInjector at the test application before HeartRateBoxView is built, so
        // anything the view takes from the injector comes from a component made for this
        // application.
        CommonInjector.componentFactory = Injector.ComponentFactory(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set on the activity before the view is constructed with it as context, so
        // attributes the view resolves while inflating come from AppTheme.
        activity.setTheme(R.style.AppTheme)
        box = HeartRateBoxView(activity)
        activity.setContentView(box)
    }

    /**
     * Returns the visibility of the child with this id. The !! turns a missing view into an
     * exception, so a wrong id fails the test instead of comparing against null.
     */
    private fun shown(id: Int) = box.findViewById<View>(id)!!.visibility

    @Test
    fun anActiveBoxShowsTheHeartRateAndTheDuration() {
        box.showActiveState(null)
        box.setHeartRateValue(150)
        box.setDurationText("02:05")
        assertEquals("150", box.findViewById<TextView>(R.id.heart_rate_text_value)!!.text.toString())
        assertEquals("02:05", box.findViewById<TextView>(R.id.timer_text_value)!!.text.toString())
        assertEquals(View.VISIBLE, shown(R.id.heart_rate_indicators))
    }

    @Test
    fun theDashesShownWithoutAReadingStopWhenTheBoxLeavesTheScreen() {
        box.showActiveState(null)
        box.setHeartRateValue(0)
        val text = box.findViewById<TextView>(R.id.heart_rate_text_value)!!
        // Runs 300 ms of main-looper time while the box is still attached, so the updates posted
        // for the zero reading get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        (box.parent as ViewGroup).removeView(box)
        // After detaching, a further 300 ms lets anything already queued run before the text is
        // sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val left = text.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        // The text read after detaching must still match after another full second, so any
        // repeating update of the dashes must have stopped.
        assertEquals(left, text.text.toString())
    }

    @Test
    fun inAClubWithFitzoneButNoFitpointsOnlyTheFitzoneChipShows() {
        // commit() writes synchronously, so the club id and both feature flags are stored before
        // showActiveState reads them.
        VelratoAppBase.prefs.preferences.edit()
            .putInt("profile.primary_club", 12)
            .putBoolean("feature.enable_fitzone", true)
            .putBoolean("feature.enable_fitpoints_frontend", false)
            .commit()
        // Sharing is switched on before showActiveState, which is the call after which the chips'
        // visibility is checked.
        box.isClubSharingEnabled = true
        box.showActiveState(null)
        assertEquals(View.VISIBLE, shown(R.id.show_on_fitzone_hub_section))
        assertEquals(View.GONE, shown(R.id.fitpoints_layout))
    }
}
