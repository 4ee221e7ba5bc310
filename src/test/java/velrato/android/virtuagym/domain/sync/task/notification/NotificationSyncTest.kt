/*
 * Checks NotificationSyncTask, whose DownloadNotifications fetches messages through
 * NotificationRequester from StandInServer and writes them with NotificationDataMapper. pushed
 * places a message on the server by POSTing JSON to v1/push_notification with the account's basic
 * credentials. stored reads the notification table back in timestamp order through
 * NotificationMapper. setUp opens TestDatabase, adds the account, stores the server url and signs
 * in. After a sign-in with a wrong password the next sync fails, while the rows from the earlier
 * sync stay.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.extensions.mapCursor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.stubs.server.StandInServer

/**
 * The notification centre's messages: downloaded from the server stand-in by the notification
 * sync and stored with their seen and read flags.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class NotificationSyncTest {

    /**
     * Started with the test instance and stopped after each test.
     */
    private val server = StandInServer().start()

    @Before
    fun signInToTheServer() {
        TestDatabase.open()
        server.addAccount("ann@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        signIn("ann@example.org", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /** The task as the sync workers get it from the app's component. */
    private fun syncTask() = NotificationSyncTask().also {
        it.downloadNotifications = DownloadNotifications().also { download ->
            download.notificationRequester = NotificationRequester().also { requester ->
                requester.notificationMapper = NotificationMapper()
                // The client takes the app component's monolith retrofit factory, the same one the
                // app's sync workers use.
                requester.apiClient = FitnessApiClient().also { client ->
                    client.monolithRetrofitFactory = CoachProviders(CommonInjector.applicationComponent).monolithRetrofitFactory()
                }
            }
            download.notificationDataMapper = NotificationDataMapper()
        }
    }

    /** A message the server pushed to the user. */
    private fun pushed(json: String) {
        val request = Request.Builder().url(server.url + "v1/push_notification")
            .post(json.toRequestBody("application/json".toMediaType()))
            .header("Authorization", okhttp3.Credentials.basic("ann@example.org", "secret")).build()
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Ordering by timestamp puts a1 (1700000000) before b2 (1700000100).
     */
    private fun stored() = CommonInjector.applicationComponent.database()
        .rawQuery("SELECT * FROM notification ORDER BY timestamp", null).mapCursor(NotificationMapper())

    @Test
    fun pushedMessagesAreStoredForTheNotificationCentre() {
        // viewed 1 becomes isSeen true; deeplink is optional, as b2 carries none.
        pushed("""{"push_notification_guid":"a1","notification_text":"New class","deeplink":"vg://schedule","viewed":1,"clicked":0,"timestamp":1700000000,"deleted":0}""")
        pushed("""{"push_notification_guid":"b2","notification_text":"Well done","viewed":0,"clicked":0,"timestamp":1700000100,"deleted":0}""")

        // The sync yields 2 for the two messages downloaded.
        assertEquals(2, syncTask().sync(false).toBlocking().value().toInt())

        val notifications = stored()
        assertEquals(listOf("a1", "b2"), notifications.map { it.guid })
        assertEquals("vg://schedule", notifications[0].deeplink)
        assertEquals(listOf(true, false), notifications.map { it.isSeen })
        // The timestamp arrives in seconds and reads back in milliseconds: 1 700 000 000 × 1000.
        assertEquals(1700000000_000L, notifications[0].timestamp.getMillis())
    }

    @Test
    fun aFailedDownloadFailsTheSyncAndKeepsWhatIsStored() {
        pushed("""{"push_notification_guid":"a1","notification_text":"New class","viewed":0,"clicked":0,"timestamp":1700000000,"deleted":0}""")
        // The first sync runs with the right password and stores a1.
        syncTask().sync(false).toBlocking().value()
        // Signing in again with a wrong password makes the server refuse the next download.
        signIn("ann@example.org", "wrong")

        // toBlocking().value() rethrows the sync's error, which runCatching captures instead of
        // failing the test.
        val failure = runCatching { syncTask().sync(false).toBlocking().value() }.exceptionOrNull()

        assertTrue(failure != null)
        // The failed sync did not clear a1.
        assertEquals(listOf("a1"), stored().map { it.guid })
    }
}
