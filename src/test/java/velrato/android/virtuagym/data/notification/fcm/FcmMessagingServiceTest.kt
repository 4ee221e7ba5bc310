/*
 * Runs the messaging service under Robolectric with only its analytics interactor set, then checks
 * two paths. A token passed to onNewToken must be readable through a new
 * DeviceRegistrationDataMapper. A data-only message passed to onMessageReceived must post exactly
 * one notification whose channel, title, text and content intent follow the message's data keys.
 */
package velrato.android.virtuagym.data.notification.fcm

import velrato.android.common.domain.UserDetails
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.virtuagym.data.notification.NotificationChannelCreator
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper

/**
 * The messaging service: a new token is kept for the device registration sync, and a pushed
 * message shows on the push channel and opens the app at its deeplink.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FcmMessagingServiceTest {

    /** The service with what the app's component gives it. */
    private val service = Robolectric.buildService(FcmMessagingService::class.java).get().also {
        // get() returns the service without calling onCreate, so the field the app's component
        // would fill is set here by hand, with an empty UserDetails.
        it.analyticsInteractor = AnalyticsInteractor(it).also { interactor -> interactor.userDetails = UserDetails() }
    }

    @Test
    fun aNewTokenIsKeptForTheNextRegistration() {
        service.onNewToken("token-2")

        // A separate mapper instance reads the stored registration, so this shows the token was
        // persisted and not only held by the service.
        assertEquals("token-2", DeviceRegistrationDataMapper().getDeviceRegistration().token)
    }

    @Test
    fun aPushedMessageShowsAndOpensItsDeeplink() {
        // Channels are created before the message arrives, so the posted notification can carry
        // the push_messages channel checked below.
        NotificationChannelCreator.createNotificationChannels(service)
        service.onMessageReceived(
            RemoteMessage.Builder("app").setMessageId("m-1")
                .addData("title", "New workout").addData("message", "Your coach sent you a plan")
                .addData("deeplink", "velrato://plan/7").build()
        )

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if the message posted no notification or more than one.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("push_messages", shown.channelId)
        assertEquals("New workout", shadowOf(shown).contentTitle)
        assertEquals("Your coach sent you a plan", shadowOf(shown).contentText)
        // The content intent is a PendingIntent, and its saved intent's data must be the deeplink
        // taken from the message data.
        assertEquals("velrato://plan/7", shadowOf(shown.contentIntent).savedIntent.dataString)
    }
}
