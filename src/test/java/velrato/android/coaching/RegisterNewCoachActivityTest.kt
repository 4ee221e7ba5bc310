/*
 * Tests the coach sign-up screen against SyncTestServer, which records the requests the app sends.
 * The helpers open the activity visibly, fill the four TextInputLayouts by id, and poll the main
 * looper until a condition holds. One test checks the field errors and that no registration
 * request is sent, then fixes the fields and checks the single POST body. The other stops the
 * server before continuing and checks for the error toast and the hidden progress bar.
 */
package velrato.android.coaching

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import velrato.android.PrefsTestApp
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.RegisterNewCoachActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

/**
 * The coach registration: continue marks every field that is too short and sends nothing; with
 * all fields long enough the registration is sent; a failed one shows why and stops the progress.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class RegisterNewCoachActivityTest {

    /**
     * A new server per test instance; the tests read the POSTs it recorded through requests().
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() {
        // runCatching keeps a server that the failure test has already stopped from failing
        // teardown.
        runCatching { sync.server.stop() }
    }

    /**
     * Each round advances 20 ms of looper time and sleeps 10 ms, for at most 100 rounds, and
     * returns early once done() is true. By default it always runs all rounds.
     */
    private fun idle(done: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun open(): RegisterNewCoachActivity {
        val controller = Robolectric.buildActivity(RegisterNewCoachActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        // visible() attaches the activity's window, so the views are laid out and shown as in a
        // running app.
        return controller.setup().visible().get()
    }

    /**
     * Pairs each layout id with its text and types the text into that layout's EditText.
     */
    private fun RegisterNewCoachActivity.fill(first: String, last: String, email: String, phone: String) =
        listOf(R.id.first_name_layout to first, R.id.last_name_layout to last, R.id.email_layout to email, R.id.phone_layout to phone)
            .forEach { (id, text) -> layout(id).editText!!.setText(text) }

    private fun RegisterNewCoachActivity.layout(id: Int) = findViewById<TextInputLayout>(id)!!

    @Test
    fun continueMarksTheShortFieldsAndSendsTheRegistrationOnceAllAreLongEnough() {
        val activity = open()
        // "A" is one character where two are needed, and the empty email is below one character.
        // "Lee" is long enough, which is why the last-name layout keeps no error. "06123" gets the
        // phone message.
        activity.fill("A", "Lee", "", "06123")
        activity.findViewById<View>(R.id.continue_button)!!.performClick()
        idle()
        assertEquals("Enter at least 2 characters.", activity.layout(R.id.first_name_layout).error)
        assertNull(activity.layout(R.id.last_name_layout).error)
        assertEquals("Enter at least 1 characters.", activity.layout(R.id.email_layout).error)
        assertEquals(activity.getString(R.string.valid_phone_for_clients_required), activity.layout(R.id.phone_layout).error)
        // No POST is recorded, so failed checks must stop the request before it is sent.
        assertTrue(sync.requests("POST", "v1/coach/registration").isEmpty())

        activity.fill("Ann", "Lee", "ann@example.org", "0612345678")
        activity.findViewById<View>(R.id.continue_button)!!.performClick()
        idle { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // single() also asserts that exactly one registration POST was sent.
        val sent = sync.requests("POST", "v1/coach/registration").single().body
        // The body is passed as the assert message, so a failure prints what was actually sent.
        assertTrue(sent, sent.contains("\"firstname\":\"Ann\"") && sent.contains("\"phone\":\"0612345678\""))
    }

    @Test
    fun aFailedRegistrationShowsWhyAndStopsTheProgress() {
        val activity = open()
        activity.fill("Ann", "Lee", "ann@example.org", "0612345678")
        // With the server stopped, the registration request fails and the failure path runs.
        sync.server.stop()
        activity.findViewById<View>(R.id.continue_button)!!.performClick()
        idle { ShadowToast.getLatestToast() != null }
        assertNotNull(ShadowToast.getTextOfLatestToast())
        // After the failure, the progress bar is gone and the screen stays open for another try.
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progress)!!.visibility)
        assertFalse(activity.isFinishing)
    }
}
