/*
 * Checks how DeviceRegistrationDataMapper keeps the push registration in the test database. A
 * token passed to registerDevice is expected to take the place of the stored token while the guid
 * stays. NotificationCleanTask.clean is expected to empty both the notifications and the
 * registration. Before each test, TestDatabase is opened and FirebaseInitProvider is set up so
 * FirebaseMessaging can issue tokens. firebaseToken then idles the main looper until the token
 * task has a result.
 */
package velrato.android.virtuagym.domain.db.fcm

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import velrato.android.PrefsTestApp
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.stubs.firebase.FirebaseTokenStandIn

/**
 * The device's push registration as stored on the phone: Firebase's token (from the token
 * stand-in) kept with the server's guid, and cleared with the user's notifications on sign-out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class PushRegistrationStoreTest {

    /**
     * The same instance is later handed to the clean task, so the test reads back exactly what
     * clean wrote through it.
     */
    private val dataMapper = DeviceRegistrationDataMapper()

    @Before
    fun startFirebase() {
        TestDatabase.open()
        // FirebaseInitProvider creates the default Firebase app under the given authority; without
        // it FirebaseMessaging.getInstance has no app to work with.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "velrato.android.virtuagym.pro.duplex.firebaseinitprovider")
    }

    private fun firebaseToken(): String {
        val task = FirebaseMessaging.getInstance().token
        // Robolectric holds the main-looper work that completes the token task until the looper is
        // idled; reading result on an unfinished task throws.
        ShadowLooper.idleMainLooper()
        return task.result
    }

    @Test
    fun aNewTokenIsKeptWithTheServersGuid() {
        // Seeds the token old with guid-1, so registerDevice must replace the token but keep
        // guid-1.
        dataMapper.updateDeviceRegistration(DeviceRegistration("old", "guid-1"))

        dataMapper.registerDevice(firebaseToken(), null)

        val registration = dataMapper.getDeviceRegistration()
        assertEquals(FirebaseMessaging.getInstance().token.result, registration.token)
        assertEquals("guid-1", registration.remoteGuid)
    }

    @Test
    fun signingOutClearsTheNotificationsAndTheRegistration() = runBlocking {
        // A real token with no guid plus one notification gives clean something of both kinds to
        // remove.
        val token = firebaseToken()
        dataMapper.registerDevice(token, null)
        NotificationDataMapper().replaceNotifications(
            listOf(Notification("a1", "New class", null, null, false, false, false, Timestamp.now(), false))
        )
        val cleanTask = NotificationCleanTask().also {
            it.notificationDataMapper = NotificationDataMapper()
            it.deviceRegistrationDataMapper = dataMapper
        }

        cleanTask.clean()
        // clean may return before Firebase has dropped its token, so the test polls for at most 5
        // 000 ms.
        val deadline = System.currentTimeMillis() + 5_000
        // The loop stops once FirebaseTokenStandIn.current reads null, or at the deadline,
        // checking every 10 ms.
        while (FirebaseTokenStandIn.current != null && System.currentTimeMillis() < deadline) Thread.sleep(10)

        // A result of 0 from deleteAll is taken here as an empty notification table after clean.
        assertEquals(0, NotificationDataMapper().deleteAll())
        assertNull(dataMapper.getDeviceRegistration().token)
        // A fresh token that differs from the first shows the token was deleted in Firebase, not
        // only cleared in the database.
        assertNotEquals(token, firebaseToken())
    }
}
