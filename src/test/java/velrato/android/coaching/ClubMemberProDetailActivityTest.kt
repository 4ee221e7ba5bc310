/*
 * Drives the coach's pro-membership screen under Robolectric against a SyncTestServer. open()
 * stores a CoachClient, looks up its local id and starts the activity with that id. pick() works
 * the date-picker dialog, and idle() pumps the main looper while background work finishes. The
 * tests flip the switch and save through the options menu. They then check the body of the PUT
 * request and the client's stored isPremium flag.
 */
package velrato.android.coaching

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration
import java.util.Calendar

/**
 * The coach's pro membership editor: the member's pro switch and its dates are sent to the server
 * and the member's pro flag kept; a member the server doesn't have yet can't be saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ClubMemberProDetailActivityTest {

    /**
     * SyncTestServer gives the server, its received requests and the database, and stopServer
     * shuts it down after each test.
     */
    private val sync = SyncTestServer()
    /**
     * providers gives the data mapper and repository the tests use to seed and read coach clients.
     */
    private val providers = CoachProviders(CommonInjector.applicationComponent)

    @After
    fun stopServer() = sync.server.stop()

    /**
     * Up to 100 rounds, each moving the main looper 20 ms and then sleeping 10 ms of real time, so
     * work on other threads can post back. It returns early once done() is true. With the default
     * that never happens, so a bare idle() runs all 100 rounds, about a second of real time.
     */
    private fun idle(done: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun open(client: CoachClient): ClubMemberProDetailActivity {
        providers.coachClientDataMapper().save(client)
        // single() needs exactly one stored client, which is why the second test clears
        // coach_client before opening another.
        val localId = runBlocking { providers.coachClientRepository().findClients("", 10, 0) }.single().localMemberId!!
        val intent = Intent(VelratoAppBase.instance, ClubMemberProDetailActivity::class.java).putExtra("extra_local_member_id", localId)
        val controller = Robolectric.buildActivity(ClubMemberProDetailActivity::class.java, intent)
        // The theme is set before setup() because Material components need a Material theme when
        // they inflate.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        // setup() takes the activity through create, start and resume, and idle() then lets its
        // first load finish.
        return controller.setup().visible().get().also { idle() }
    }

    /** Taps a date field and picks the day in its date picker (at noon: the callback keeps the day's start). */
    private fun ClubMemberProDetailActivity.pick(field: android.view.View, year: Int, month: Int, day: Int) {
        field.performClick()
        // The cast throws unless the tap opened a DatePickerDialog.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Midnight local time of the given day, in seconds: clear() zeroes the time fields, and the
     * month counts from 0, so 0 is January.
     */
    private fun startOf(year: Int, month: Int, day: Int) =
        Calendar.getInstance().apply { clear(); set(year, month, day) }.timeInMillis / 1000

    @Test
    fun turningProOnWithItsDatesSendsThemAndKeepsTheMemberPro() {
        val activity = open(CoachClient(memberId = 9, clubId = 5, firstName = "Ann", lastName = "Lee"))
        val binding = activity.binding
        assertFalse(binding.proSwitch.isChecked)
        // The date fields stay unclickable until the pro switch is on.
        assertFalse(binding.activatedSinceField.isClickable)

        binding.proSwitch.performClick()
        assertTrue(activity.presenter.isPro && binding.activatedSinceField.isClickable && binding.expiresAfterField.isClickable)
        activity.pick(binding.activatedSinceField, 2026, Calendar.JANUARY, 5)
        activity.pick(binding.expiresAfterField, 2027, Calendar.JANUARY, 4)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_save) as MenuItem)
        // Saving finishes the activity once the server has replied, so the wait stops as soon as
        // isFinishing turns true.
        idle { activity.isFinishing }

        assertTrue(activity.isFinishing)
        // single() expects exactly one PUT to the path built from member id 9.
        val sent = sync.requests("PUT", "v1/coach/member/9/pro").single().body
        assertTrue(sent, sent.contains("\"is_pro\":1") && sent.contains("\"pro_start\":${startOf(2026, 0, 5)}") && sent.contains("\"pro_end\":${startOf(2027, 0, 4)}"))
        assertTrue(runBlocking { providers.coachClientRepository().findByMemberId(9) }!!.isPremium)
    }

    @Test
    fun turningProOffSendsNoDatesAndAMemberNotOnTheServerIsNotSaved() {
        // isPremium = true opens the screen with the switch on and the dates editable.
        val activity = open(CoachClient(memberId = 9, clubId = 5, firstName = "Ann", isPremium = true))
        assertTrue(activity.binding.proSwitch.isChecked && activity.binding.activatedSinceField.isClickable)
        // A date picked before switching pro off must still be left out of the body.
        activity.pick(activity.binding.activatedSinceField, 2026, Calendar.JANUARY, 5)
        activity.binding.proSwitch.performClick()
        assertFalse(activity.binding.activatedSinceField.isClickable)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_save) as MenuItem)
        idle { activity.isFinishing }
        val sent = sync.requests("PUT", "v1/coach/member/9/pro").single().body
        assertTrue(sent, sent.contains("\"is_pro\":0") && !Regex("\"pro_start\":\\d").containsMatchIn(sent))
        assertFalse(runBlocking { providers.coachClientRepository().findByMemberId(9) }!!.isPremium)

        // A client made on this phone has no member id on the server yet.
        sync.database.execSQL("DELETE FROM coach_client")
        // The client has no memberId, so the screen has no server path to save to.
        val unsent = open(CoachClient(clubId = 5, firstName = "Bo"))
        unsent.binding.proSwitch.performClick()
        unsent.onOptionsItemSelected(RoboMenuItem(R.id.menu_save) as MenuItem)
        // Here saving fails, so the wait stops on the toast instead of on finishing.
        idle { ShadowToast.getLatestToast() != null }
        assertFalse(unsent.isFinishing)
        assertEquals(unsent.getString(R.string.club_member_pro_save_failed), ShadowToast.getTextOfLatestToast())
        // The one /pro request is the earlier PUT for member 9, so the client with no memberId
        // sent nothing.
        assertEquals(1, sync.server.received.count { it.path.endsWith("/pro") })
    }
}
