/*
 * Drives the progress tracker detail screen over the test database with user 7 signed in. Its
 * helpers pump the main looper until a condition holds and collect every EditText under a view.
 * One test logs a weight through the dialog and reads it back from the repository. The other shows
 * that a pro-only metric sends a non-pro user to the pro screen instead of opening the dialog.
 */
package velrato.android.features.progress

import android.app.AlertDialog
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import java.util.concurrent.TimeUnit

/** The progress tracker detail: its action button logs a new value of the screen's metric. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ProgressTrackerDetailActivityTest {

    /**
     * Kept so a test can write rows directly with SQL.
     */
    private lateinit var database: SQLiteDatabase

    @Before
    fun signIn() {
        database = TestDatabase.open()
        // In this putInt the value comes before the key; user 7 is the user the stored metric is
        // read back for.
        VelratoAppBase.prefs.putInt(7, "profile.userid")
    }

    /**
     * Runs up to 300 rounds of 20 ms on the main looper plus a 10 ms sleep. It returns silently on
     * timeout, so each caller asserts the outcome itself.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Walks the tree depth first and returns every EditText in child order.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun `the action button logs a value that the list then shows`() {
        val intent = ProgressTrackerDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "weight")
        val screen = Robolectric.buildActivity(ProgressTrackerDetailActivity::class.java, intent).setup().get()
        screen.binding.actionButton.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // single() also asserts that the dialog has exactly one input field.
        editTexts(dialog.window!!.decorView).single().setText("81.5")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The saved value should appear as the list's only row.
        waitUntil { screen.binding.valueList.childCount == 1 }
        assertEquals(1, screen.binding.valueList.childCount)

        val stored = runBlocking {
            // The repository's mapper is set by hand. The latest weight for user 7 must be the
            // entered 81.5, flagged as manual.
            BodyMetricRepository().also { it.bodyMetricMapper = BodyMetricMapper() }.getBodyMetric("weight", 7)!!
        }
        assertEquals(81.5f, stored.value)
        assertTrue(stored.manual)
    }

    @Test
    fun `a pro metric of a user who isn't pro is not logged, pro is offered`() {
        // Adds a fat_mass definition flagged pro; no pro flag is set for the user.
        database.execSQL("INSERT INTO body_metric_definition (id, metric_key, unit, visible, pro) VALUES (2, 'fat_mass', 'kg', 1, 1)")
        val intent = ProgressTrackerDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "fat_mass")
        val screen = Robolectric.buildActivity(ProgressTrackerDetailActivity::class.java, intent).setup().get()
        screen.binding.actionButton.performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(Navigator.BECOME_PRO, shadowOf(screen).nextStartedActivity.component!!.className)
        // The value dialog must never have opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
