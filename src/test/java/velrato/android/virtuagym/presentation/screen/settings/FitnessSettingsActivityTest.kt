package velrato.android.virtuagym.presentation.screen.settings

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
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
import org.robolectric.shadows.ShadowDialog
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.domain.sync.worker.signIn
import velrato.stubs.server.StandInServer
import org.junit.After
import java.time.Duration
import java.util.Calendar

/**
 * The settings screen as the app starts it: the overview, the notification settings, the privacy
 * settings (against the server stand-in). It runs in
 * a JVM of its own (pom.xml): after other tests' Compose screens in one JVM an activity's Compose
 * screen no longer redraws.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FitnessSettingsActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Started when the test instance is built, one per test, and stopped in stopServer.
     */
    private val server = StandInServer().start()

    @Before
    fun signedIn() {
        // Database, work manager and account come first. signIn runs last because it needs the
        // account and the server_url set just before it.
        TestDatabase.open()
        TestWorkManager.start(app)
        server.addAccount("ann@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        signIn("ann@example.org", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /** Lets the screen's server calls (on other threads) answer, until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 150 rounds of a 20 ms sleep followed by idle(). The final assert turns a timeout
        // into a failure.
        repeat(150) { if (done()) return; Thread.sleep(20); idle() }
        assertTrue(done())
    }

    /**
     * Matches nodes whose Text list holds exactly value. Comparing with == true turns a missing
     * property into false.
     */
    private fun text(value: String): (SemanticsNode) -> Boolean =
        { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == value } == true }

    /** The settings screen as the app opens it, on the screen [route] names (none: the overview). */
    private fun settings(route: String?): FitnessSettingsActivity {
        val intent = Intent(app, FitnessSettingsActivity::class.java)
        // With no route the extra is left out, and the activity opens on its overview.
        route?.let { intent.putExtra("extra_route", it) }
        // setup() runs create through resume, and idle() lets the first composition settle.
        return Robolectric.buildActivity(FitnessSettingsActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Advances the main looper 20 times by 50 ms, one simulated second in all.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /**
     * Collects Compose roots depth first. Once a view is a root, its children are not searched.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The nodes of the screen and of the sheet or dialog shown last, if any. */
    private fun nodes(activity: Activity): List<SemanticsNode> =
        listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
            .flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /**
     * Flattens every node's text values; nodes without Text add nothing.
     */
    private fun texts(activity: Activity) = nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    private fun click(activity: Activity, match: (SemanticsNode) -> Boolean) {
        // The last match: a dialog's or sheet's node over the screen's of the same text.
        var target: SemanticsNode? = nodes(activity).last(match)
        // Climbs to the nearest ancestor that has a click action, because the matched text can sit
        // inside the clickable row. The !! fails if no ancestor has one.
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the click's recomposition, dialog or navigation settle before the caller checks.
        idle()
    }

    private fun tagged(tag: String): (SemanticsNode) -> Boolean = { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    @Test
    fun theOverviewOpensTheNotificationSettings() {
        val activity = settings(null)
        assertTrue(texts(activity).contains("Log out"))
        assertTrue(texts(activity).containsAll(listOf("Account", "Training", "Privacy", "Help")))

        click(activity) { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "Notifications" } == true }
        assertTrue(texts(activity).toString(), texts(activity).contains("Workout reminder"))
    }

    @Test
    fun aWorkoutReminderSwitchedOnAndGivenANewTimeIsStoredAndItsAlarmSet() {
        // The reminder starts off, so its time row must be absent until the switch is clicked.
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.workout.enabled", false)
        val activity = settings(FitnessSettingScreenRoutes.NOTIFICATIONS.getRoute())
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertTrue(nodes(activity).none(tagged("workout_reminder_time")))

        click(activity, tagged("workout_reminder"))
        assertTrue(VelratoAppBase.prefs.getBoolean("usersettings.reminder.workout.enabled"))
        click(activity, tagged("workout_reminder_time"))
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Sets 7:30 in the picker; the positive button then delivers it to the screen.
        picker.updateTime(7, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(7, VelratoAppBase.prefs.getInt("usersettings.reminder.workout.hourofday", -1))
        assertEquals(30, VelratoAppBase.prefs.getInt("usersettings.reminder.workout.minute", -1))
        // The shown form follows the environment's clock setting: 07:30 in 24-hour format, 7:30 AM
        // otherwise.
        val shown = if (DateFormat.is24HourFormat(activity)) "07:30" else "7:30 AM"
        assertTrue(texts(activity).contains(shown))
        // The next scheduled alarm's trigger time, read in the default time zone, must fall at
        // 07:30.
        val alarm = Calendar.getInstance().apply { timeInMillis = alarms.peekNextScheduledAlarm()!!.triggerAtTime }
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, alarm.get(Calendar.MINUTE))
        assertFalse(picker.isShowing)
    }

    @Test
    fun theTimeAheadOfABookedClassIsPickedInASheetAndStored() {
        val activity = settings(FitnessSettingScreenRoutes.NOTIFICATIONS.getRoute())
        // The advance time shown before any choice is made.
        assertTrue(texts(activity).contains("1 hour before"))

        click(activity, tagged("class_reminder"))
        click(activity) { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "2 hours before" } == true }

        // Two hours are stored as 7200 seconds. The value is read as a Long from the raw
        // preferences, defaulting to 0.
        assertEquals(7200L, VelratoAppBase.prefs.preferences.getLong("usersettings.reminder.joined_events.seconds_in_advance", 0))
        assertTrue(texts(activity).contains("2 hours before"))
        // 15 minutes before is absent once the sheet has closed.
        assertFalse(texts(activity).contains("15 minutes before"))
    }

    @Test
    fun aPrivacySettingPickedIsStoredOnTheServerAndShown() {
        val activity = settings(FitnessSettingScreenRoutes.PRIVACY.getRoute())
        // The privacy values arrive from the server, so the test waits for the Location row.
        waitFor { texts(activity).contains("Location") }
        // Three settings start as Everyone.
        assertEquals(3, texts(activity).count { it == "Everyone" })

        click(activity, text("Location"))
        // click picks the last match, so the dialog's Only me wins over any node of the screen.
        click(activity, text("Only me"))

        waitFor { server.received.any { it.method == "PUT" && it.path == "v1/user/current/privacy_settings" } }
        // The location choice is sent as setting2 with the value myself.
        assertTrue(server.received.last { it.method == "PUT" }.body.contains("\"setting2\":\"myself\""))
        // One Everyone fewer once the screen shows the stored choice.
        waitFor { texts(activity).count { it == "Everyone" } == 2 }
    }

    @Test
    fun settingsOpenedOnTheHelpCloseOnItsBackButton() {
        val activity = settings(FitnessSettingScreenRoutes.HELP.getRoute())
        assertTrue(texts(activity).contains("Help"))

        // The top-left back action is found by its content description.
        click(activity) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("top_left_action") == true }
        // Opened directly on Help, the back button finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
