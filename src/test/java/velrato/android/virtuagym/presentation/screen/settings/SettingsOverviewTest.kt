package velrato.android.virtuagym.presentation.screen.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.compose.ComposeTestHost
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewViewModel

/**
 * The settings overview: log out (after its confirmation) ends the session and goes back to the
 * app's start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class SettingsOverviewTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = SyncWorkerManager().also { it.context = app }
    private var cleared = 0
    private lateinit var viewModel: SettingsOverviewViewModel

    @Before
    fun signedIn() {
        TestDatabase.open()
        TestWorkManager.start(app)
        signIn("ann@example.org", "secret")
    }

    /** The overview as the settings graph builds it, on a screen of its own. */
    private fun overview() = ComposeTestHost {
        val activity = LocalContext.current as Activity
        viewModel = remember {
            val userDetails = UserDetails().also { it.context = activity; it.resourceRetriever = ResourceRetrieverImpl(activity) }
            val provider = SettingsOverviewProvider().also {
                it.userDetails = userDetails
                it.syncWorkerManager = manager
                it.connectionOverviewModel = ConnectionOverviewModel()
                it.clubFeatures = ClubFeatures().also { features -> features.userDetails = userDetails; features.context = activity }
            }
            val sessionHandler = FitnessSessionHandler().also {
                it.syncWorkerManager = manager
                it.cleaner = object : Cleaner {
                    override suspend fun clearUserData() { cleared++ }
                }
            }
            SettingsOverviewViewModel(
                provider.buildState(), ExternalActionHandler().also { it.context = activity }, manager, sessionHandler,
                Navigator(activity), provider, ResourceRetrieverImpl(activity), AnalyticsInteractor(activity)
            )
        }
        val navController = rememberNavController()
        NavHost(navController, startDestination = "overview") {
            composable("overview") { SettingsOverviewScreen(viewModel, navController) {} }
        }
    }

    @Test
    fun logOutEndsTheSessionAndOpensTheStart() {
        val host = overview()

        host.click(host.byText("Log out"))
        assertTrue(host.texts().contains("Do you want to log out?"))
        host.click(host.nodes().last { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "Log out" } == true })

        assertEquals(1, cleared)
        val started = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertTrue(host.activity.isFinishing)
    }

    /** The settings screen as the app opens it, on the screen [route] names (none: the overview). */
    private fun settings(route: String?): FitnessSettingsActivity {
        val intent = Intent(app, FitnessSettingsActivity::class.java)
        route?.let { intent.putExtra("extra_route", it) }
        return Robolectric.buildActivity(FitnessSettingsActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> =
        roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun texts(activity: Activity) = nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    private fun click(activity: Activity, match: (SemanticsNode) -> Boolean) {
        var target: SemanticsNode? = nodes(activity).first(match)
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun tagged(tag: String): (SemanticsNode) -> Boolean = { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    @Test
    fun theOverviewOpensTheNotificationSettingsAndOffersOnlyTheScreensItHas() {
        val activity = settings(null)
        assertTrue(texts(activity).contains("Log out"))
        assertFalse(texts(activity).contains("Account"))

        click(activity) { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "Notifications" } == true }
        assertTrue(texts(activity).toString(), texts(activity).contains("Workout reminder"))
    }

    @Test
    fun aWorkoutReminderSwitchedOnAndGivenANewTimeIsStoredAndItsAlarmSet() {
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.workout.enabled", false)
        val activity = settings(FitnessSettingScreenRoutes.NOTIFICATIONS.getRoute())
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertTrue(texts(activity).toString() + nodes(activity).map { it.config.getOrNull(SemanticsProperties.TestTag) }, nodes(activity).none(tagged("workout_reminder_time")) && nodes(activity).any(tagged("workout_reminder")))

        click(activity, tagged("workout_reminder"))
        assertTrue(VelratoAppBase.prefs.getBoolean("usersettings.reminder.workout.enabled"))
        click(activity, tagged("workout_reminder_time"))
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(7, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(7, VelratoAppBase.prefs.getInt("usersettings.reminder.workout.hourofday", -1))
        assertEquals(30, VelratoAppBase.prefs.getInt("usersettings.reminder.workout.minute", -1))
        val shown = if (DateFormat.is24HourFormat(activity)) "07:30" else "7:30 AM"
        assertTrue(texts(activity).contains(shown))
        val alarm = Calendar.getInstance().apply { timeInMillis = alarms.peekNextScheduledAlarm()!!.triggerAtTime }
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, alarm.get(Calendar.MINUTE))
        assertFalse(picker.isShowing)
    }
}
