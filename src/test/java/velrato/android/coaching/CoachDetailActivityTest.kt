/*
 * Checks the coach finder's coach detail screen and its connect card against a `SyncTestServer`.
 * `openAnnasDetail` starts `CoachDetailActivity` with a coach profile in the intent and returns
 * the connect card. The tests seed the database and server, wait on the main looper with `idle`,
 * and click the card's button. They assert the card's state and texts, toasts, and the PUT and
 * DELETE requests the server received.
 */
package velrato.android.coaching

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

/**
 * The coach finder's coach screen: the user connects with the coach and leaves again, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachDetailActivityTest {

    /**
     * Holds the server and database seeded by each test; the server is stopped after each test.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /**
     * Waits until `done()` holds: up to 100 rounds of advancing the main looper 20 ms and sleeping
     * 10 ms, so background calls can finish. It does not fail on timeout; the assertions after it
     * do.
     */
    private fun idle(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** Opens coach Anna's detail screen and gives its connect card. */
    private fun openAnnasDetail(): ConnectDisconnectWithCoachCard {
        // Anna's profile; the PUT and DELETE paths checked later end in coach 40.
        val anna = CoachProfile(
            11, 40, "Anna", "Berg", "Personal trainer", null, Gender.FEMALE, null,
            null, null, null, null, null, false, emptyList(), emptyList()
        )
        val intent = Intent(VelratoAppBase.instance, CoachDetailActivity::class.java).putExtra(CoachDetailActivity.EXTRA_COACH_PROFILE, anna)
        val controller = Robolectric.buildActivity(CoachDetailActivity::class.java, intent)
        // The theme is set on the activity before `setup()` so that inflation in `onCreate` runs
        // with a Material Components theme, which Material views need.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().visible().get()
        return activity.findViewById(R.id.connectWithCoachCard)!!
    }

    @Test
    fun theUserConnectsWithTheCoachAndLeavesAgain() {
        // A club membership for user 77 in club 5; the requests asserted below use these club and
        // user ids.
        sync.database.execSQL("INSERT INTO club_member (member_id, club_id, user_id, client_user_id) VALUES (901, 5, 77, 5)")
        // The user already has another coach.
        sync.put("v1/club/5/member/77/coach/41", """{"coach_member_id":41}""")
        val card = openAnnasDetail()
        val button = card.findViewById<Button>(R.id.button)!!
        // The screen's bus keeps the last values, so the card may first show what an earlier screen posted.
        idle { card.cardState == ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH && button.text.toString() == "Connect" }

        assertEquals(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH, card.cardState)
        assertEquals("Connect with Anna to share your progress with your coach.", card.findViewById<TextView>(R.id.text)!!.text.toString())

        // Connecting sends one PUT for coach 40. The card then shows the connected title and
        // state, and the button turns into "Disconnect".
        button.performClick()
        idle { button.text.toString() == "Disconnect" }
        assertEquals(1, sync.requests("PUT", "v1/club/5/member/77/coach/40").size)
        assertEquals("Connected to your coach", card.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_COACH, card.cardState)

        // Disconnecting sends one DELETE for coach 40, and the card goes back to "connected with
        // another coach", since coach 41 is still set on the server.
        button.performClick()
        idle { button.text.toString() == "Connect" }
        assertEquals(1, sync.requests("DELETE", "v1/club/5/member/77/coach/40").size)
        assertEquals(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH, card.cardState)
    }

    @Test
    fun withoutAMembershipOfTheClubConnectingOnlySaysItFailed() {
        // No club_member row is seeded here, so the card starts as not connected.
        val card = openAnnasDetail()
        val button = card.findViewById<Button>(R.id.button)!!
        idle { card.cardState == ConnectDisconnectWithCoachCard.State.NOT_CONNECTED && button.text.toString() == "Connect" }
        assertEquals(ConnectDisconnectWithCoachCard.State.NOT_CONNECTED, card.cardState)

        button.performClick()
        // Waits for the failure toast, the only feedback on the failed connect.
        idle { ShadowToast.getLatestToast() != null }

        assertEquals("That did not work. Check your connection and try again.", ShadowToast.getTextOfLatestToast())
        // No PUT reaches the server, and the button keeps its "Connect" text.
        assertTrue(sync.server.received.none { it.method == "PUT" })
        assertEquals("Connect", button.text.toString())
    }
}
