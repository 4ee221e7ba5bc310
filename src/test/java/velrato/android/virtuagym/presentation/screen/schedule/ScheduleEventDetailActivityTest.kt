/*
 * Robolectric tests that drive the schedule event detail screen against a local sync test server.
 * Each test stores JSON answers with sync.put, launches the activity for event 318 of the test
 * club and waits on the main looper until the action button shows. It then clicks buttons, dialogs
 * or sheets and checks the requests the server received, the result intent the screen set and the
 * stored rows. Order matters: the server, work manager and club preference are set up first, and
 * each test puts its event before launching, because the screen loads it while starting.
 */
package velrato.android.virtuagym.presentation.screen.schedule

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.widget.bottomsheet.NotifyBottomSheetFragment
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration as WaitTime

/**
 * The schedule event screen shows a class of the club's flexible schedule from the server and
 * books it (the user's club events then stored), cancels it with a reason, warns before a cancel that loses the credits, leaves its
 * waiting list and starts the heart-rate session of a booked class about to start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ScheduleEventDetailActivityTest {

    /**
     * Created fresh in open(). It holds the canned answers, the recorded requests and the database
     * that the tests count and insert into.
     */
    private lateinit var sync: SyncTestServer
    private val club = SyncTestServer.CLUB_ID
    /**
     * Two hours ahead in epoch seconds. Both the 3600-second free cancellation range and the
     * 600-second booking close range from open() therefore still lie in the future for the default
     * class.
     */
    private val start = Timestamp.now().getSeconds() + 2 * 3600

    @Before
    fun open() {
        // A new server for each test, so requests recorded by earlier tests never count here.
        sync = SyncTestServer()
        TestWorkManager.start(RuntimeEnvironment.getApplication())
        // Lists the test club among the profile's clubs, in the pipe-wrapped form the preference
        // uses.
        VelratoAppBase.prefs.putString("profile.clubs", "|$club|")
        // Default club settings. The credit-loss test overwrites this entry with -1 before it
        // launches.
        sync.put("v1/club/$club/flexibleschedule/settings", """{"free_cancellation_range":3600,"booking_closes_range":600}""")
    }

    /**
     * Stops the server so that it does not outlive the test.
     */
    @After
    fun stopServer() = sync.server.stop()

    /**
     * Serves event 318 with 12 participants, lasting 3600 seconds from start. The extra text is
     * spliced right after the opening brace, so it must be a whole JSON member ending in a comma.
     */
    private fun event(booked: Boolean = false, onWaitingList: Boolean = false, start: Long = this.start, extra: String = "") = sync.put(
        "v1/club/$club/flexibleschedule/event/318",
        """{$extra"event_id":"318","datetime_start":$start,"datetime_end":${start + 3600},"total_participants":12,
           "member_is_booked":$booked,"member_is_on_waiting_list":$onWaitingList,"activity":{},
           "staff":{"name":"Kim","member_id":9,"photo_id":""},"location":{"name":"Studio 2","location_id":"s2"}}"""
    )

    /**
     * Returns the resumed activity once its event has shown.
     */
    private fun launch(): ScheduleEventDetailActivity = start().get()

    /**
     * Runs create, start and resume with the club and event ids in the intent. Returning the
     * controller lets a test recreate the screen later.
     */
    private fun start(): ActivityController<ScheduleEventDetailActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleEventDetailActivity::class.java)
            .putExtra(ScheduleEventDetailActivity.EXTRA_CLUB_ID, club)
            .putExtra(ScheduleEventDetailActivity.EXTRA_EVENT_ID, "318")
        // The visible action button is taken as the sign that the event has loaded.
        return Robolectric.buildActivity(ScheduleEventDetailActivity::class.java, intent).setup()
            .also { screen -> waitUntil { screen.get().buttonBinding.actionButton.visibility == View.VISIBLE } }
    }

    /**
     * Polls at most 300 times. Each round advances the paused main looper by 20 ms and sleeps 10
     * ms for background threads. On timeout it returns silently and leaves the following asserts
     * to fail.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(WaitTime.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Reads what the screen passed to setResult. It fails unless the code is RESULT_OK, then
     * unwraps extra_event from the extra_flow_data bundle; the !! throws if the bundle is absent.
     */
    private fun resultEvent(screen: Activity): ScheduleEvent {
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        return result.resultIntent.getBundleExtra("extra_flow_data")!!.getSerializable("extra_event") as ScheduleEvent
    }

    @Test
    fun aBookableClassIsShownAndBooked() {
        // Not booked and not on the waiting list, so the button offers to join.
        event()
        // The club has the schedule, so a booking brings the user's club events in.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("FIXED_SCHEDULE"))
        // The user event the booking fetches. The count at the end checks that it was stored in
        // club_event with guid and remote_id 318.
        sync.put("v1/user/${SyncTestServer.USER_ID}/event/318", """{"guid":"318","start_time":"09:00","end_time":"10:00","start_date":$start,"end_date":${start + 3600},"all_day":0}""")
        val screen = launch()
        assertEquals("Join class", screen.buttonBinding.actionButton.text.toString())
        assertEquals("Studio 2", screen.scheduleBinding.locationText.text.toString())
        assertEquals("Kim", screen.scheduleBinding.instructorName1.text.toString())

        screen.buttonBinding.actionButton.performClick()
        // Booking finishes the screen, so isFinishing signals that the request and the result are
        // done.
        waitUntil { screen.isFinishing }

        // Exactly one join request, so a second submit would fail the test.
        assertEquals(1, sync.requests("PUT", "v1/event/318/join").size)
        assertTrue(resultEvent(screen).isBooked)
        assertEquals(1, sync.count("club_event", "guid = '318' AND remote_id = 318"))
    }

    @Test
    fun aBookingCancelledForFreeSendsTheMembersReason() {
        // A booked event turns the action button into a cancel.
        event(booked = true)
        val screen = launch()
        assertEquals("Cancel booking", screen.buttonBinding.actionButton.text.toString())

        screen.buttonBinding.actionButton.performClick()
        // The reason prompt is an AppCompat AlertDialog. It is a different class from the
        // framework AlertDialog used for the credit warning further down.
        waitUntil { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val reasonDialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The reason field is found by walking the dialog's view tree.
        findEditText(reasonDialog.window!!.decorView)!!.setText("I am ill")
        reasonDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { screen.isFinishing }

        // single() also asserts that exactly one leave request was sent.
        assertTrue(sync.requests("PUT", "v1/event/318/leave").single().body.contains("\"reason\":\"I am ill\""))
        val cancelled = resultEvent(screen)
        assertTrue(cancelled.isCancelled)
        // The event was served with 12 participants, so the cancelled copy holds 11.
        assertEquals(11, cancelled.participantCount)
    }

    /**
     * Depth-first search that returns the first EditText under view, or null when there is none.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aCancelWithoutAFreeCancelFrameWarnsThatTheCreditsAreLostAndCancelsTheBookingOnceConfirmed() {
        // -1 replaces the default range and is put before launch, so the screen reads it while
        // loading.
        sync.put("v1/club/$club/flexibleschedule/settings", """{"free_cancellation_range":-1}""")
        // Member row 31 for the signed-in user in this club. Its id is the one the DELETE path
        // must carry.
        sync.database.insert(ClubMemberTable.NAME, null, ClubMemberMapper().toContentValues(ClubMember(31, club, SyncTestServer.USER_ID, 0, "Ann", "Lee", false)))
        event(booked = true)
        val screen = launch()

        screen.buttonBinding.actionButton.performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }

        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.schedule_cancel_lose_credits), shadowOf(warning).message.toString())
        // Declining the warning must send nothing.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(sync.requests("PUT", "v1/event/318/leave").isEmpty())

        // Confirmed: the booking is cancelled (the server accepts it with 202) and the screen answers so.
        screen.buttonBinding.actionButton.performClick()
        // Waits for a dialog other than the declined warning, because getLatestDialog would
        // otherwise still return that warning.
        waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it !== warning } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { screen.isFinishing }
        // This cancel goes out as a DELETE of member 31's booking, not as the PUT leave of the
        // free cancel.
        assertEquals(1, sync.requests("DELETE", "v1/club/$club/flexibleschedule/event/318/booking/31").size)
        assertTrue(resultEvent(screen).isCancelled)
    }

    @Test
    fun theMemberLeavesTheWaitingList() {
        // Turns the waiting-list option on for the flexible schedule.
        VelratoAppBase.prefs.putBoolean("enable_waiting_list_in_flexible_schedule", true)
        // Another user of this phone is a member of the same club too.
        sync.database.insert(ClubMemberTable.NAME, null, ClubMemberMapper().toContentValues(
            ClubMember(30, club, SyncTestServer.USER_ID + 1, 0, "Bo", "Lee", false)
        ))
        // Member 31 belongs to the signed-in user; member 30 belongs to the other user on the
        // phone.
        sync.database.insert(ClubMemberTable.NAME, null, ClubMemberMapper().toContentValues(
            ClubMember(31, club, SyncTestServer.USER_ID, 0, "Ann", "Lee", false)
        ))
        event(onWaitingList = true)
        val screen = launch()
        assertEquals(View.VISIBLE, screen.buttonBinding.waitingListText.visibility)

        screen.buttonBinding.waitingListText.performClick()
        // Waits on the request itself rather than on the screen finishing.
        waitUntil { sync.requests("DELETE", "v1/club/$club/flexibleschedule/event/318/waitinglist/31").isNotEmpty() }

        // Exactly one DELETE, carrying member 31 and not the other user's 30.
        assertEquals(1, sync.requests("DELETE", "v1/club/$club/flexibleschedule/event/318/waitinglist/31").size)
    }

    @Test
    fun leavingTheWaitingListWithoutAClubMemberRecordClosesTheLoadingDialog() {
        VelratoAppBase.prefs.putBoolean("enable_waiting_list_in_flexible_schedule", true)
        // No club member rows are inserted in this test.
        event(onWaitingList = true)
        val screen = launch()

        screen.buttonBinding.waitingListText.performClick()
        // A null latest dialog does not satisfy this, since null == false is false. The wait
        // therefore needs a dialog that has been hidden.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }

        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog)
        assertFalse(loading.isShowing)
        // Not a single waiting-list request reached the server.
        assertTrue(sync.server.received.none { "waitinglist" in it.path })
    }

    @Test
    fun theClassesMeetingLinkIsShownToOpen() {
        // The extra member ends in a comma and is spliced before event_id.
        event(extra = """"meeting_link":"https://meet.example.org/318",""")
        val screen = launch()
        val link = screen.scheduleBinding

        assertEquals(View.VISIBLE, link.linkContainer.visibility)
        assertEquals("https://meet.example.org/318", link.linkText.text.toString())
        assertTrue(link.linkButton.isClickable)
        assertEquals(View.VISIBLE, link.linkArrowIcon.visibility)
        // The link is enabled: the arrow shows and the disabled icon is gone.
        assertEquals(View.GONE, link.linkDisabledIcon.visibility)
    }

    @Test
    fun aBookedClassAboutToStartStartsTheHeartRateSessionWithTheConnectedStrap() {
        val address = "00:11:22:33:44:55"
        VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.mac_address", address)
        val app = RuntimeEnvironment.getApplication()
        val bluetooth = app.getSystemService(BluetoothManager::class.java)!!
        // Registers the stored tracker address as connected over GATT, so the screen finds the
        // strap connected.
        shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, bluetooth.adapter.getRemoteDevice(address))
        // Booked and starting in 600 seconds, so the heart-rate box is offered.
        event(booked = true, start = Timestamp.now().getSeconds() + 600)
        val screen = launch()
        val box = screen.scheduleBinding.heartRateBox
        assertEquals(View.VISIBLE, box.visibility)

        // The click goes to the heart_rate_layout inside the box.
        box.findViewById<View>(R.id.heart_rate_layout)!!.performClick()

        // Robolectric records started services instead of running them. The next one recorded must
        // be the heart-rate session service.
        val started = shadowOf(app).nextStartedService
        assertEquals(BluetoothDeviceHeartRateSessionService::class.java.name, started.component!!.className)
    }

    @Test
    fun aStrapNotConnectedIsAskedForInASheetThatStillSaysSoOnceTheScreenIsRecreated() {
        // The address is stored, but no device is registered with Bluetooth, so the strap is not
        // connected.
        VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.mac_address", "00:11:22:33:44:55")
        event(booked = true, start = Timestamp.now().getSeconds() + 600)
        // The controller is kept so the same screen can be recreated.
        val controller = start()
        // Looks up the sheet by its class simple-name tag on whichever activity the controller
        // holds now, so it follows the recreated instance.
        val sheet = { controller.get().supportFragmentManager.findFragmentByTag(NotifyBottomSheetFragment::class.java.simpleName) }
        controller.get().scheduleBinding.heartRateBox.findViewById<View>(R.id.heart_rate_layout)!!.performClick()
        waitUntil { sheet()?.view != null }

        // Destroys and rebuilds the activity. The fragment manager restores the sheet, whose
        // message must survive.
        controller.recreate()
        waitUntil { sheet()?.view != null }
        // The message is read as the first child of the sheet's root view group.
        val message = ((sheet()!!.view as ViewGroup).getChildAt(0) as TextView).text.toString()
        assertEquals(controller.get().getString(R.string.schedule_connect_heart_rate_device), message)
    }
}
