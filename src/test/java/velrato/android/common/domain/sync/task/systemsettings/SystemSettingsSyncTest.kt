/*
 * Runs the system settings sync task against a local test server and checks what lands in
 * VelratoAppBase.prefs. The second test repeats the check with the test-environment flag switched
 * on.
 */
package velrato.android.common.domain.sync.task.systemsettings

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.systemsettings.mapper.SystemSettingsMapper
import velrato.android.common.domain.sync.SyncTestServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class SystemSettingsSyncTest {

    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    @Test
    fun `the platform's settings are kept, the ones it leaves out at their defaults`() {
        // The server sends only two settings, so every other key must come from the task's
        // defaults.
        sync.put("v1/system/settings", """{"max_images_in_post":4,"enable_ai_workout_creator":true}""")
        val task = SystemSettingsSyncTask().also {
            it.retrofitApiClient = sync.retrofitApiClient()
            it.systemSettingsMapper = SystemSettingsMapper()
        }

        runBlocking { task.sync() }

        val prefs = VelratoAppBase.prefs
        assertEquals(4, prefs.getInt("max_images_in_post", -1))
        // The fallback of -1 separates a missing key from a stored one. A result of 0 means the
        // task wrote a default for the comment limit.
        assertEquals(0, prefs.getInt("max_images_in_comment", -1))
        assertTrue(prefs.getBoolean("enable_ai_workout_creator"))
        // The fallback here is true, so reading false proves the task stored false for the omitted
        // setting.
        assertFalse(prefs.getBoolean("enable_emoji_in_community", true))
    }

    @Test
    fun `in the test environment the settings come from the server that is set`() {
        // Turns on the test environment. The settings are still expected from the server set in
        // the test, which serves 3.
        VelratoAppBase.prefs.putBoolean("dev.usetest", true)
        sync.put("v1/system/settings", """{"max_images_in_post":3}""")
        val task = SystemSettingsSyncTask().also {
            it.retrofitApiClient = sync.retrofitApiClient()
            it.systemSettingsMapper = SystemSettingsMapper()
        }

        runBlocking { task.sync() }

        assertEquals(3, VelratoAppBase.prefs.getInt("max_images_in_post", -1))
    }
}
