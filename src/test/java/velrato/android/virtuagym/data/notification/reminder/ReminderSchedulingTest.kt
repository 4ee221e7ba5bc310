/*
 * Tests ReminderNotificationController and AlarmReceiver under Robolectric, with an in-memory test
 * database and a signed-in pro user set up before each test. Each reminder is found among the
 * shadow alarm manager's scheduled alarms by the request code of its pending intent: 192671 for
 * workout, 192672 for goals and 192673 for a booked class. The workout test then hands that
 * alarm's saved intent to the receiver and checks both the posted notification and the alarm set
 * again. So the order is schedule, fire, then reschedule.
 */
package velrato.android.virtuagym.data.notification.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.virtuagym.data.notification.NotificationChannelCreator
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper
import java.util.Calendar

/**
 * The workout, goals and booked class reminders: their alarms as the controller sets them, and
 * what the alarm receiver shows and sets next when one goes off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ReminderSchedulingTest {

    /**
     * One application context is used for the controller, the receiver and the shadow lookups, so
     * alarms and notifications go to the same managers the assertions read.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Runs before each test: opens the test database, signs in, and writes profile prefs for user
     * id 7 as a pro user with a current last update time. The booked class test inserts its
     * activity row for that same user id.
     */
    @Before
    fun proUser() {
        TestDatabase.open()
        signIn("ann@example.org", "secret")
        // apply() writes to disk in the background, but the in-memory values change at once, so
        // later reads in the test see them.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 7).putBoolean("profile.prouser", true)
            .putLong("profile.lastupdate", System.currentTimeMillis()).apply()
        // Channels are created up front so the receiver's notification has a channel to post on.
        NotificationChannelCreator.createNotificationChannels(context)
    }

    /**
     * Each call builds a new UserDetails with only context and resource retriever set, so the
     * controller, its club features and the diary interactor each get their own instance.
     */
    private fun userDetails() = UserDetails().also {
        it.context = context
        it.resourceRetriever = ResourceRetrieverImpl(context)
    }

    /** The controller as the app's component makes it. */
    private fun controller() = ReminderNotificationController().also {
        it.clubFeatures = ClubFeatures().also { features -> features.userDetails = userDetails(); features.context = context }
        it.userDetails = userDetails()
        it.context = context
        // Wired with its mapper, user details and activity data mapper so the controller can read
        // diary events. The booked class test depends on it finding the inserted activity row.
        it.diaryEventItemInteractor = DiaryEventItemInteractor().also { interactor ->
            interactor.diaryEventItemMapper = DiaryEventItemMapper()
            interactor.userDetails = userDetails()
            interactor.activityDataMapper = ActivityDataMapper()
        }
        it.resourceRetriever = ResourceRetrieverImpl(context)
    }

    /**
     * Returns the one scheduled alarm whose PendingIntent has the given request code. single
     * throws when there is none or more than one, so each call also asserts that the alarm exists
     * exactly once.
     */
    private fun alarm(requestCode: Int) = alarms.scheduledAlarms.single { shadowOf(it.operation).requestCode == requestCode }

    @Test
    fun theWorkoutReminderGoesOffDailyAtItsTimeAndShowsAReminder() = runBlocking<Unit> {
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.workout.enabled", true)
        // putInt takes the value first and the key second, unlike putBoolean and putString.
        VelratoAppBase.prefs.putInt(7, "usersettings.reminder.workout.hourofday")
        VelratoAppBase.prefs.putInt(30, "usersettings.reminder.workout.minute")

        controller().scheduleWorkoutReminder()

        // The trigger time is read back through a Calendar in the default time zone, so hour and
        // minute are checked as local time: a trigger at 07:30 gives 7 and 30.
        val trigger = Calendar.getInstance().apply { timeInMillis = alarm(192671).triggerAtTime }
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, trigger.get(Calendar.MINUTE))
        // The alarm must lie in the future, so if 07:30 has already passed today it is expected on
        // the next day.
        assertTrue(trigger.timeInMillis > System.currentTimeMillis())

        val receiver = AlarmReceiver().also {
            it.reminderNotificationController = controller()
            it.analyticsInteractor = AnalyticsInteractor(context).also { interactor -> interactor.userDetails = UserDetails() }
        }
        val firing = shadowOf(alarm(192671).operation).savedIntent
        // Clearing the list before firing means any alarm with request code 192671 afterwards was
        // set by remind, not left over from the first schedule.
        alarms.scheduledAlarms.clear()
        // remind is called directly with the saved intent, the way the alarm would deliver it.
        receiver.remind(context, firing)
        val shown = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, shown.size)
        // and the next day's alarm is set
        alarm(192671)
    }
    @Test
    fun theGoalsReminderGetsARandomEveningTimeOtherThanTheWorkoutOnesAndKeepsIt() {
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.goals.enabled", true)
        // Both times are read through calls on the class, not on a controller instance.
        val workout = ReminderNotificationController.getWorkoutReminderTime()
        val goals = ReminderNotificationController.getGoalsReminderTime()

        // Goals must fall between 17:05 and 18:55 on a five-minute step: 17:40 passes, while
        // 17:42, 17:00 or 19:00 fail.
        assertTrue(goals.hour in 17..18 && goals.minute in 5..55 && goals.minute % 5 == 0)
        // Compared in minutes since midnight: a workout time of 07:30 is 450, and goals at 17:40
        // is 1060, so the two differ.
        assertNotEquals(workout.hour * 60 + workout.minute, goals.hour * 60 + goals.minute)
        // A second read gives the same minute, so the random choice is kept and reused rather than
        // drawn again on each call.
        assertEquals(goals.minute, ReminderNotificationController.getGoalsReminderTime().minute)
        controller().scheduleGoalsReminder()
        // Exactly one goals alarm must exist after scheduling.
        alarm(192672)
    }

    @Test
    fun aDisabledReminderHasNoAlarm() {
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.workout.enabled", true)
        controller().scheduleWorkoutReminder()
        VelratoAppBase.prefs.putBoolean("usersettings.reminder.workout.enabled", false)

        // The second call runs after disabling, so it must remove the alarm set by the first call,
        // not just skip setting a new one.
        controller().scheduleWorkoutReminder()

        assertTrue(alarms.scheduledAlarms.none { shadowOf(it.operation).requestCode == 192671 })
    }

    @Test
    fun aBookedClassIsRemindedAnHourAheadAndTheRemindersComeBackAfterARestart() = runBlocking<Unit> {
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("FIXED_SCHEDULE"))
        // Start time is rounded down to whole seconds and moved three hours ahead. For example,
        // now 1000500 ms gives 1000000 + 10800000 = 11800000, which keeps the exact trigger
        // equality below free of sub-second parts.
        val start = System.currentTimeMillis() / 1000 * 1000 + 3 * 3600_000
        // Only user id, event id and start time are set, and user id 7 matches the profile id
        // written in proUser.
        CommonInjector.applicationComponent.database().insert(ActivityTable.TABLE, null, android.content.ContentValues().apply {
            put(ActivityTable.USER_ID, 7); put(ActivityTable.EVENT_ID, "event-1"); put(ActivityTable.startTime, start)
        })

        controller().scheduleUpcomingBookedEventReminder()

        val alarm = alarm(192673)
        // One hour ahead of start: a start of 11800000 gives a trigger of 8200000.
        assertEquals(start - 3600_000, alarm.triggerAtTime)
        assertEquals("event-1", shadowOf(alarm.operation).savedIntent.getStringExtra("event_guid"))
        // The boot receiver must be enabled once a booked class reminder is set, so the reminders
        // can be set again after a restart.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            context.packageManager.getComponentEnabledSetting(ComponentName(context, ReminderBootReceiver::class.java)))
    }
}
