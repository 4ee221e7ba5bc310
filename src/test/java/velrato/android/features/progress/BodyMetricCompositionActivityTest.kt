/*
 * Exercises the body composition screen on metrics stored for user 7, who is both the signed-in
 * user and the selected coach client. Setup writes fat, bone and water values for user 7 and a
 * muscle value for user 8, all on one day, plus a definition per key with one hidden. Each test
 * opens the activity and pumps the main looper until the fragment and view model have loaded, then
 * checks the overview rows with and without the pro flag.
 */
package velrato.android.features.progress

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.virtuagym.presentation.navigation.Navigator
import java.time.Duration

/** The body composition screen on the selected user's stored metrics, pro and behind the gate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BodyMetricCompositionActivityTest {

    /**
     * Kept so close() can tear down whichever activity the test opened; it stays null if none was
     * opened.
     */
    private var controller: ActivityController<BodyMetricCompositionActivity>? = null

    @Before
    fun storeMetrics() {
        TestDatabase.open()
        signIn("ann@example.org", "secret")
        // The profile user and the selected coach client are both 7, so user 8's row must not
        // reach the screen.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 7).putInt("selected_coach_client.user_id", 7).apply()
        runBlocking {
            // Day 20 000 after the epoch in milliseconds. The multiplication is done in Long
            // because 20 000 × 86 400 000 exceeds the Int range.
            val day = Timestamp.fromMillis(20_000 * 86_400_000L)
            listOf("fat_mass" to 20f, "fat_mass_arm_l" to 1.2f, "fat_mass_leg_r" to 3.5f, "bonemass" to 3.1f, "tbw_water" to 40f)
                .forEach { (type, value) -> BodyMetricDataMapper().insert(BodyMetric(7, type, value, day, "kg", true)) }
            // Muscle mass exists only for user 8, so user 7's muscle total stays empty and the
            // overview shows "-".
            BodyMetricDataMapper().insert(BodyMetric(8, "musclemass", 50f, day, "kg", true))
            // Only the right-leg fat definition is hidden; its stored value still loads but is
            // left unselected.
            val hidden = setOf("fat_mass_leg_r")
            val definitions = listOf("fat_mass", "fat_mass_arm_l", "fat_mass_leg_r", "bonemass", "tbw_water", "musclemass")
                .mapIndexed { i, key -> BodyMetricDefinition(i + 1L, key, BodyMetricDefinition.MetricUnit("kg"), key !in hidden, false) }
            BodyMetricDefinitionDataMapper().replaceAll(definitions, BodyMetricDefinitionMapper())
        }
    }

    @After
    fun close() {
        // The null-safe calls cover a test that fails before open() stores a controller.
        controller?.pause()?.stop()?.destroy()
    }

    private fun open(): BodyMetricCompositionActivity {
        val controller = Robolectric.buildActivity(BodyMetricCompositionActivity::class.java)
        this.controller = controller
        // The theme is set before setup() runs onCreate, so the screen inflates under an AppCompat
        // theme without an action bar.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    /**
     * Advances the main looper 50 ms at a time and sleeps 10 ms between rounds, so work off the
     * main thread can post its results, for up to 20 seconds. It fails with "timed out" if done
     * never holds.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun overviewRows(activity: BodyMetricCompositionActivity): List<TextView> {
        // The fragment's root must be a LinearLayout whose children are all TextViews, one per
        // overview row; anything else fails the cast.
        val rows = (activity.getBodyCompositionFragment() as BodyCompositionFragment).view as LinearLayout
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
    }

    @Test
    fun `a pro user sees the totals in the overview and each body part's latest value in its tab`() {
        // Marks the user as pro and stores the current time as the last profile update.
        VelratoAppBase.prefs.preferences.edit().putBoolean("profile.prouser", true).putLong("profile.lastupdate", System.currentTimeMillis()).apply()
        val activity = open()

        // Waits until the fragment is attached, the bone metrics have loaded and all four rows
        // exist, so the texts are not read from a partly built list.
        waitFor { activity.getBodyCompositionFragment().isAdded && activity.viewModel.state.value.boneMetrics.isNotEmpty() && overviewRows(activity).size == 4 }
        // Values show one decimal. Water is labelled L although it was stored in kg, and muscle
        // has no value for user 7.
        assertEquals(listOf("Fat: 20.0 kg", "Muscle: -", "Water: 40.0 L", "Bone: 3.1 kg"), overviewRows(activity).map { it.text.toString() })

        val fat = activity.viewModel.state.value.fatMassMetrics.associateBy { it.bodyPart }
        assertEquals(20f, fat[MeasurementBodyPart.TOTAL]!!.value)
        assertEquals(1.2f, fat[MeasurementBodyPart.LEFT_ARM]!!.value)
        // No right-arm fat was stored, so that body part is present with a null value.
        assertEquals(null, fat[MeasurementBodyPart.RIGHT_ARM]!!.value)
        // A metric whose definition is hidden keeps its value but is not shown.
        assertEquals(false to 3.5f, fat[MeasurementBodyPart.RIGHT_LEG]!!.let { it.isSelected to it.value })
        // Another user's muscle mass is not the selected user's.
        assertEquals(null, activity.viewModel.state.value.muscleMetrics.first { it.bodyPart == MeasurementBodyPart.TOTAL }.value)
    }

    @Test
    fun `behind the pro gate the totals stay hidden and a tap offers pro`() {
        // The pro flag is never set here, so the gate applies.
        val activity = open()

        waitFor { activity.getBodyCompositionFragment().isAdded && activity.viewModel.state.value.boneMetrics.isNotEmpty() && overviewRows(activity).size == 4 }
        // The row shows "PRO" in place of the fat total.
        assertEquals("Fat: PRO", overviewRows(activity).first().text.toString())

        // Tapping the gated row must start the pro screen, which is identified by its component
        // class name.
        overviewRows(activity).first().performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Navigator.BECOME_PRO, started.component!!.className)
    }
}
