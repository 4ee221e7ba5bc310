/*
 * Opens CreditDetailActivity under Robolectric against a StandInServer, signed in as a coach
 * through preferences that @Before writes. History entries are put on the server over its own HTTP
 * API, not through the app. The screen is checked through its Compose semantics texts and its view
 * model's state. The server answers on its own threads, so waitFor interleaves main-looper idling
 * with real sleeps until a condition holds.
 */
package velrato.android.credit_history

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.credit_history.screen.credits.BundleKeys
import velrato.android.credit_history.screen.credits.CreditDetailActivity
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel.DialogState
import velrato.stubs.server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CreditDetailActivityTest {

    private val server = StandInServer().start()
    /**
     * The numbers in this path are the same ones given to credit below.
     */
    private val historyPath = "v1/club/5/member/9/credit/3/history"
    /**
     * The credit starts at 4, which the screen shows as "4 credits". It is not a subscription
     * credit, so adjustments are allowed.
     */
    private val credit = ClubMemberCredit(3, 5, 9, "Class credits", 4, null, isSubscriptionCredit = false)

    @Before
    fun signIn() {
        server.addAccount("coach@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putEncryptedString("profile.email", "coach@example.org")
        // These credentials match the account added on the server above.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
        // The user id 77 is expected to show up as user_id in the adjustment the app sends.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).apply()
        // This permission is what enables adjustments; one test below clears it.
        VelratoAppBase.prefs.putStringSet("member.permissions", setOf("add_or_subtract_credits"))
    }

    @After
    fun stopServer() = server.stop()

    private fun open(credit: ClubMemberCredit): CreditDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreditDetailActivity::class.java)
            .putExtra(BundleKeys.clubMemberCredit, credit)
        val controller = Robolectric.buildActivity(CreditDetailActivity::class.java, intent)
        // The theme has to be set before setup() runs onCreate, so the AppCompat activity finds an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // open() returns only once the view model has stopped loading.
        return controller.setup().get().also { waitFor(it) { !it.viewModel.state.value.isLoading } }
    }

    /** Runs the main thread until [done], while the server answers on its own. */
    private fun waitFor(activity: CreditDetailActivity, done: () -> Boolean) {
        // The wait is capped at 30 seconds. After that it returns without failing, and the
        // following asserts report what went wrong.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // One more frame, so the screen shows the state that ended the wait.
            if (done()) return shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A real sleep gives the server's threads time to answer between looper runs.
            Thread.sleep(10)
        }
    }

    /**
     * Merging is off, so every Text node counts on its own. Editable text is not read here.
     */
    private fun texts(activity: CreditDetailActivity): List<String> = roots(activity.window.decorView)
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Walks the view tree depth first and collects every Compose root.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Puts a change on the server as the club's staff would, outside the app. */
    private fun putOnServer(json: String) {
        // A PUT to the history path with the account's basic credentials adds one entry.
        val request = Request.Builder().url(server.url + historyPath)
            .header("Authorization", okhttp3.Credentials.basic("coach@example.org", "secret"))
            .put(json.toRequestBody("application/json".toMediaType())).build()
        // The response is closed only so the connection is released.
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun `the credit shows with its changes from the server and an adjustment is sent and counted`() {
        putOnServer("""{"timestamp":1700000000,"amount":5,"description":"Ten-class card","user_id":12,"valid_until":null}""")
        putOnServer("""{"timestamp":1700100000,"amount":-1,"description":"Yoga class","user_id":12,"valid_until":null}""")
        val activity = open(credit)
        val shown = listOf("Class credits", "4 credits", "Ten-class card", "Yoga class", "Adjust credits")
        // Waits until all expected texts are on screen. The assert below passes the texts as its
        // message so a failure prints them.
        waitFor(activity) { texts(activity).containsAll(shown) }

        assertTrue(texts(activity).toString(), texts(activity).containsAll(shown))
        assertTrue(activity.analyticsInteractor.reportedEvents.any { it.parameters["screen_name"] == AnalyticsScreen.CLIENT_CREDIT_DETAIL.screenName })

        // Adds 2 to the 4 credits, so the wait below expects 6.
        activity.viewModel.adjustCredits(2, "Make-up classes")
        waitFor(activity) { activity.viewModel.state.value.clubMemberCredit!!.credits == 6 }

        // single() fails if the server got no such PUT or more than one.
        val sent = server.received.single { it.method == "PUT" && it.path == historyPath && "Make-up" in it.body }
        assertTrue(sent.body, "\"amount\":2" in sent.body && "\"user_id\":77" in sent.body)
        waitFor(activity) { texts(activity).containsAll(listOf("6 credits", "Make-up classes")) }
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("6 credits", "Make-up classes")))
    }

    @Test
    fun `credits are adjusted only with the permission and never for a subscription`() {
        // Each open() builds a new activity, so the two checks do not share state.
        assertTrue(open(credit).viewModel.state.value.allowAdjustments)
        assertFalse(open(credit.copy(isSubscriptionCredit = true)).viewModel.state.value.allowAdjustments)

        VelratoAppBase.prefs.putStringSet("member.permissions", emptySet())
        val activity = open(credit)
        assertFalse(activity.viewModel.state.value.allowAdjustments)
        assertFalse("Adjust credits" in texts(activity))
        // Without the permission, the adjustment must not reach the server, even after the looper
        // has run.
        activity.viewModel.adjustCredits(2, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(server.received.any { it.method == "PUT" })
    }

    @Test
    fun `back with an open adjustment asks before leaving`() {
        val activity = open(credit)
        // With the adjustment dialog open, back should switch to the exit confirmation instead of
        // finishing.
        activity.viewModel.showDialog(DialogState.ADJUST_CREDITS)

        activity.onBackPressed()

        assertEquals(DialogState.EXIT_CONFIRMATION.value, activity.viewModel.state.value.dialogState)
        assertFalse(activity.isFinishing)
    }
}
