/*
 * Wires GpsSessionNotificationManager by hand with the Robolectric application, its system
 * NotificationManager, a resource retriever, a PrimaryColor and a NotificationCompat builder on
 * the "gps_tracking" channel, then checks the posted notification through Robolectric shadows.
 */
package velrato.android.gps_tracking

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.gps_tracking.domain.notification.GpsSessionNotificationManager

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class GpsSessionNotificationTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = GpsSessionNotificationManager().apply {
        context = app
        notificationManager = app.getSystemService(NotificationManager::class.java)!!
        resourceRetriever = ResourceRetrieverImpl(app)
        primaryColor = PrimaryColor()
        // A small icon is set because the platform refuses to post a notification without one.
        notificationBuilder = NotificationCompat.Builder(app, "gps_tracking").setSmallIcon(android.R.drawable.stat_notify_sync)
    }

    @Test
    fun theOngoingNotificationNamesTheWorkoutAndOpensTheScreenThatStartedIt() {
        // An explicit intent naming the home activity; only its component is compared later.
        val launch = Intent(Intent.ACTION_MAIN).setClassName(app, "velrato.android.virtuagym.presentation.screen.home.HomeActivity")
        manager.showNotification("Morning run", launch)

        val shown = shadowOf(manager.notificationManager).getNotification(GpsSessionNotificationManager.NOTIFICATION_ID)
        assertEquals("Morning run", shadowOf(shown).contentTitle)
        assertEquals("Your route is being tracked", shadowOf(shown).contentText)
        // The content intent is a PendingIntent whose saved intent must target the same component
        // as the one passed in.
        assertEquals(launch.component, shadowOf(shown.contentIntent).savedIntent.component)

        manager.cancelNotification()
        assertEquals(0, shadowOf(manager.notificationManager).size())
    }

    @Test
    fun withoutAWorkoutNameTheNotificationIsCalledGpsTracking() {
        // buildNotification only builds and posts nothing; with a null name the title falls back
        // to "GPS tracking".
        assertEquals("GPS tracking", shadowOf(manager.buildNotification(null, null)).contentTitle)
    }
}
