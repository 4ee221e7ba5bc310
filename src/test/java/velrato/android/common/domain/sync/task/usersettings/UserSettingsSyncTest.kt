/*
 * Runs UserSettingsSyncTask, which fetches the settings through UserSettingsRequester and writes
 * them under usersettings keys through UserSettingsPrefsDataMapper. The tests wrap sync in
 * runBlocking. A successful run overwrites only the settings the server sent and stamps the
 * usersettings sync time. A refused download throws out of sync and leaves both the device's
 * values and the stamp untouched.
 */
package velrato.android.common.domain.sync.task.usersettings

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.SyncTestServer

/**
 * The user's settings: downloaded from the server stand-in into the preferences the reminders
 * read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class UserSettingsSyncTest {

    /**
     * Starts the server and signs in for this test. stopServer undoes the start.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /** The task as the fitness component builds it. */
    private fun syncTask() = UserSettingsSyncTask().also { task ->
        task.userSettingsSyncInteractor = UserSettingsSyncInteractor().also { it.userSettingsMapper = UserSettingsMapper() }
        // The requester and the interactor each get their own UserSettingsMapper, and only the
        // requester's mapper gets userDetails.
        task.userSettingsRequester = UserSettingsRequester().also {
            it.mapper = UserSettingsMapper().also { mapper -> mapper.userDetails = sync.userDetails }
            it.userDetails = sync.userDetails
            it.retrofitApiClient = sync.retrofitApiClient()
        }
        task.userSettingsPrefsDataMapper = UserSettingsPrefsDataMapper()
    }

    /**
     * The raw SharedPreferences, so typed reads with explicit defaults show whether a key was
     * written.
     */
    private val prefs get() = VelratoAppBase.prefs.preferences

    @Test
    fun theServersSettingsReachTheReminderPreferences() {
        // reminder_workout_enabled arrives as 0 and is stored as the boolean false. The other
        // fields map onto dotted keys, so reminder_workout_hourofday becomes
        // usersettings.reminder.workout.hourofday.
        sync.put(
            "v1/user/current/settings",
            """{"reminder_workout_enabled":0,"reminder_workout_hourofday":7,"reminder_workout_minute":30,"reminder_joined_events_seconds_in_advance":900}"""
        )
        // Device values are set first. The server overrides one of them and does not send the
        // other.
        prefs.edit().putBoolean("usersettings.reminder.workout.enabled", true).putInt("usersettings.reminder.goals.hourofday", 18).apply()

        runBlocking { syncTask().sync(true) }

        // The read defaults to true, so false can only come from the sync.
        assertEquals(false, prefs.getBoolean("usersettings.reminder.workout.enabled", true))
        assertEquals(7, prefs.getInt("usersettings.reminder.workout.hourofday", -1))
        assertEquals(30, prefs.getInt("usersettings.reminder.workout.minute", -1))
        // seconds_in_advance is stored as a long and must be read with getLong.
        assertEquals(900L, prefs.getLong("usersettings.reminder.joined_events.seconds_in_advance", 0))
        // What the user never set on the server stays as the device has it.
        assertEquals(18, prefs.getInt("usersettings.reminder.goals.hourofday", -1))
        // A stamp above 0 under the usersettings key shows that the run completed.
        assertTrue(VelratoAppBase.syncPrefs.getLastSyncTimestamp("usersettings") > 0)
    }

    @Test
    fun aFailedDownloadFailsTheSyncAndKeepsTheDevicesSettings() {
        // A device value that the failed sync must leave alone.
        prefs.edit().putInt("usersettings.reminder.workout.hourofday", 17).apply()
        // Breaks the credentials so that the server refuses the download.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")

        // The failure escapes runBlocking, and runCatching collects it.
        val failure = runCatching { runBlocking { syncTask().sync(true) } }.exceptionOrNull()

        assertTrue(failure != null)
        assertEquals(17, prefs.getInt("usersettings.reminder.workout.hourofday", -1))
        // No stamp is written when the download fails, so it reads 0.
        assertEquals(0L, VelratoAppBase.syncPrefs.getLastSyncTimestamp("usersettings"))
    }
}
