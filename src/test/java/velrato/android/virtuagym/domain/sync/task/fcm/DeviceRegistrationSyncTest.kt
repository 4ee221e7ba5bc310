/*
 * Checks DeviceRegistrationSyncTask against StandInServer. A token kept through registerDevice is
 * POSTed once to v1/device_registration. A later token goes out by PUT together with the guid the
 * server returned, and an unknown guid leads to a PUT followed by a POST. Before each test an
 * account is added, its url is put in prefs, the user signs in and Firebase is set up. syncTask
 * wires the task by hand from CoachProviders and CommonInjector, and sync runs it blocking.
 */
package velrato.android.virtuagym.domain.sync.task.fcm

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.stubs.server.StandInServer

/**
 * Push registration: the messaging token (Firebase's, from the token stand-in) is kept with the
 * stored registration and sent to the server stand-in by the device registration sync.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class DeviceRegistrationSyncTest {

    /**
     * Started when the test instance is built, so it runs before setup; stopServer stops it after
     * each test.
     */
    private val server = StandInServer().start()
    private val path = "v1/device_registration"
    /**
     * The test's own mapper for seeding and reading the registration; syncTask gives the task a
     * separate instance.
     */
    private val dataMapper = DeviceRegistrationDataMapper()

    @Before
    fun signInWithFirebase() {
        TestDatabase.open()
        server.addAccount("ann@example.org", "secret")
        // Points the app's requests at this server's url.
        VelratoAppBase.prefs.putString("server_url", server.url)
        signIn("ann@example.org", "secret")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "velrato.android.virtuagym.pro.duplex.firebaseinitprovider")
    }

    @After
    fun stopServer() = server.stop()

    /** The task as the sync workers get it from the app's component. */
    private fun syncTask() = DeviceRegistrationSyncTask().also {
        it.deviceRegistrationDataMapper = DeviceRegistrationDataMapper()
        it.deviceRegistrationRequester = DeviceRegistrationRequester().also { requester ->
            requester.deviceRegistrationMapper = DeviceRegistrationMapper()
            requester.apiClient = FitnessApiClient().also { client ->
                client.monolithRetrofitFactory = CoachProviders(CommonInjector.applicationComponent).monolithRetrofitFactory()
            }
        }
        // UserDetails is given the application context and a ResourceRetrieverImpl built on that
        // same context.
        it.userDetails = UserDetails().also { details ->
            details.context = CommonInjector.applicationComponent.applicationContext()
            details.resourceRetriever = ResourceRetrieverImpl(details.context)
        }
    }

    /** What the app does when Firebase hands it a token: keeps it with the registration. */
    private fun refreshToken(): String {
        val task = FirebaseMessaging.getInstance().token
        ShadowLooper.idleMainLooper()
        // The second argument is null, so the registration keeps whatever guid is already stored.
        dataMapper.registerDevice(task.result, null)
        return task.result
    }

    /**
     * toBlocking().value() waits for the task's single result and rethrows any error; the tests
     * expect 1 after a send and 0 when nothing goes out.
     */
    private fun sync() = syncTask().sync(false).toBlocking().value()

    private fun registrationsOnServer(): String {
        val request = Request.Builder().url(server.url + path)
            .header("Authorization", okhttp3.Credentials.basic("ann@example.org", "secret")).build()
        // Reads the registrations straight from the server with the account's basic credentials,
        // outside the app; use closes the response.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    @Test
    fun theDeviceIsRegisteredOnceAndGetsEachNewToken() {
        val token = refreshToken()

        // One registration sent.
        assertEquals(1, sync().toInt())

        // single fails the test unless exactly one request went to the path.
        val post = server.received.single { it.path == path }
        assertEquals("POST", post.method)
        assertTrue(token in post.body)
        val registration = dataMapper.getDeviceRegistration()
        assertNotNull(registration.remoteGuid)
        // The token stays stored beside the guid the server gave.
        assertEquals(token, registration.token)

        // deleteToken completes through main-looper work, so the looper is idled until the task
        // finishes or 5 seconds pass; the next token then differs.
        val deleted = FirebaseMessaging.getInstance().deleteToken()
        val deadline = System.currentTimeMillis() + 5_000
        while (!deleted.isComplete && System.currentTimeMillis() < deadline) ShadowLooper.idleMainLooper()
        val newToken = refreshToken()
        // A guid is stored now, so this sync must update the registration rather than create a new
        // one.
        sync()

        val put = server.received.last { it.path == path }
        assertEquals("PUT", put.method)
        // registration was read before this update, so its guid must be the one that the PUT
        // carries.
        assertTrue(newToken in put.body && registration.remoteGuid!! in put.body)
        assertEquals(registration.remoteGuid, dataMapper.getDeviceRegistration().remoteGuid)
        val stored = registrationsOnServer()
        // The server body is the assertion message; the server must hold the new token and no
        // longer the old one.
        assertTrue(stored, newToken in stored && token !in stored)
    }

    @Test
    fun aRegistrationTheServerDoesNotKnowIsMadeAgain() {
        val token = refreshToken()
        // A guid the server never issued.
        dataMapper.updateDeviceRegistration(DeviceRegistration(token, "unknown-guid"))

        sync()

        // The test expects the PUT for the unknown guid to be followed by a POST that yields a new
        // guid.
        assertEquals(listOf("PUT", "POST"), server.received.filter { it.path == path }.map { it.method })
        val guid = dataMapper.getDeviceRegistration().remoteGuid
        assertTrue(guid != null && guid != "unknown-guid")
    }

    @Test
    fun nothingIsSentWithoutATokenOrWhenSignedOut() {
        // No token has been registered yet.
        assertEquals(0, sync().toInt())

        refreshToken()
        // Removing the email, password and auth type signs the user out in prefs, so even with a
        // token nothing is sent.
        VelratoAppBase.prefs.preferences.edit().remove("profile.email").remove("profile.password")
            .remove("profile.authtype").apply()
        assertEquals(0, sync().toInt())

        assertTrue(server.received.none { it.path == path })
        // No guid was ever stored because no request went out.
        assertNull(dataMapper.getDeviceRegistration().remoteGuid)
    }
}
