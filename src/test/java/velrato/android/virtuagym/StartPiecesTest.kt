/*
 * Robolectric tests, run on PrefsTestApp, for two steps the app takes at start: storing an install
 * id in the prefs and creating notification channels. Each test checks its result directly through
 * VelratoAppBase.prefs or the platform NotificationManager.
 */
package velrato.android.virtuagym

import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.notification.NotificationType
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import velrato.android.virtuagym.data.notification.NotificationChannelCreator

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class StartPiecesTest {

    @Test
    fun theFirstLaunchStoresAnInstallId() {
        // An empty default makes a missing key read as blank, so this checks that no id exists
        // before creation.
        assertTrue(VelratoAppBase.prefs.getStringOrDefault("install_id", "").isBlank())

        InstallIdPrefsInteractor().createInstallId()

        assertTrue(VelratoAppBase.prefs.getStringOrDefault("install_id", "").isNotBlank())
    }

    @Test
    fun eachNotificationTypeGetsANamedChannel() {
        val context = RuntimeEnvironment.getApplication()

        NotificationChannelCreator.createNotificationChannels(context)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Comparing id and name pairs as sets requires every NotificationType's channel with its
        // string name and no extra channels, and order does not matter.
        assertEquals(
            NotificationType.values().map { it.notificationChannel to context.getString(it.channelName) }.toSet(),
            manager.notificationChannels.map { it.id to it.name.toString() }.toSet()
        )
    }
}
