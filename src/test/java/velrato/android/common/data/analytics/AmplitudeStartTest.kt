package velrato.android.common.data.analytics

import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.pro.duplex.R
import velrato.stubs.server.StandInServer
import java.net.URLDecoder

/**
 * The analytics client as the app starts it: for a user who allows analytics, the app's first
 * event starts an Amplitude client with the app's key and the user's id, and the events reach the
 * server that the "server_url" setting names (here the stand-in), not Amplitude's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Virtuagym::class)
class AmplitudeStartTest {

    private val server = StandInServer().start()
    private val app = RuntimeEnvironment.getApplication() as Virtuagym

    /** The process lifecycle outlives the test's application: later starts in this JVM get their own. */
    @After
    fun stop() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(app)
        server.stop()
    }

    @Test
    fun theAppOpenedEventGoesThroughTheAmplitudeClientToTheSetServer() {
        // The settings must be in place before onResume, because the first event starts the
        // client.
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putBoolean("analytics.enabled", true)
        // commit() writes the user id synchronously, before the app reads it.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 42).commit()

        // The process comes to the foreground.
        app.onResume(ProcessLifecycleOwner.get())

        val client = app.analyticsInteractor.amplitudeClient
        assertNotNull(client)
        // Sends the queued events now, instead of waiting for the client's own upload schedule.
        client!!.uploadEvents()
        val uploads = { server.received.filter { it.path == "amplitude" && it.method == "POST" } }
        // Polls for up to 500 × 20 ms = 10 s, because the upload runs off the test thread.
        repeat(500) { if (uploads().isEmpty()) Thread.sleep(20) }
        // The body is form-encoded, so it is decoded before matching.
        val body = URLDecoder.decode(uploads().first().body, "UTF-8")
        assertTrue(body.contains("client=" + app.getString(R.string.amplitude_coach_api_key_live)))
        assertTrue(body.contains("\"event_type\":\"app_opened\""))
        assertTrue(body.contains("\"user_id\":\"42\""))
    }
}
