package velrato.android.features.heartrate

import android.app.Application
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.HeartRateMessage
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.features.heartrate.domain.notification.HeartRateSessionNotificationManager
import velrato.stubs.server.StandInServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HeartRateSessionTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StandInServer().start()
    private val states = CopyOnWriteArrayList<WebsocketConnectionState>()
    private val socket = FitzoneSocketInteractor().apply {
        userCredentialsProvider = UserCredentialsProvider()
        context = app
    }

    @Before
    fun signIn() {
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putEncryptedString("profile.email", "anna@example.org")
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
    }

    @After
    fun stop() {
        socket.disconnect()
        server.stop()
    }

    private fun awaitState(state: WebsocketConnectionState) {
        val end = System.currentTimeMillis() + 10_000
        while (state !in states && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("$state in $states", state in states)
    }

    private fun sentFrames(count: Int): List<JSONObject> {
        val end = System.currentTimeMillis() + 10_000
        while (server.received.count { it.method == "WS" } < count && System.currentTimeMillis() < end) Thread.sleep(20)
        return server.received.filter { it.method == "WS" }.map { JSONObject(it.body) }
    }

    @Test
    fun theClubScreenHearsWhoTrainsThenEachHeartRateOfTheChosenZone() {
        socket.connect(12, 7L) { states += it }
        awaitState(WebsocketConnectionState.ACTIVE)
        assertEquals(WebsocketConnectionState.CONNECTING, states.first())

        assertTrue(socket.send(OpenConnectionMessage(avgHr = 0, hrCalories = null, maxHr = 190, avatarUrl = null, name = "Anna", timestamp = 1_700_000_000, positionId = "open_workout_gps", positionName = null)))
        assertTrue(socket.send(HeartRateMessage(heart_rate = 133, club_id = 12, zone_id = "7", user_id = 5, max_heart_rate_percentage = 70)))

        val (open, beat) = sentFrames(2)
        assertEquals("open_connection", open.getString("action"))
        assertEquals(190, open.getInt("max_hr"))
        assertEquals("Anna", open.getString("name"))
        assertEquals("open_workout_gps", open.getString("position_id"))
        assertEquals("send_heart_rate", beat.getString("action"))
        assertEquals(133, beat.getInt("heart_rate"))
        assertEquals("7", beat.getString("zone_id"))
        assertTrue(server.received.first { it.method == "WS" }.query!!.contains("zone_id=7"))
    }

    @Test
    fun aRefusedSocketEndsDisconnectedAndSendsNothing() {
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")
        socket.connect(12, 7L) { states += it }
        awaitState(WebsocketConnectionState.DISCONNECTED)
        assertFalse(WebsocketConnectionState.ACTIVE in states)
        socket.disconnect()
        assertFalse(socket.send(HeartRateMessage(heart_rate = 133, club_id = 12, zone_id = "7", user_id = 5, max_heart_rate_percentage = 70)))
    }

    @Test
    fun theSessionNotificationShowsTheLatestHeartRateAndItsZone() {
        VelratoAppBase.prefs.preferences.edit().putInt("profile.max_heart_rate", 200).commit()
        val resources = ResourceRetrieverImpl(app)
        val manager = HeartRateSessionNotificationManager().apply {
            context = app
            notificationManager = app.getSystemService(NotificationManager::class.java)!!
            resourceRetriever = resources
            userDetails = UserDetails().apply { context = app; resourceRetriever = resources }
            notificationBuilder = NotificationCompat.Builder(app, "heart_rate").setSmallIcon(android.R.drawable.stat_notify_sync)
        }
        val now = Timestamp.Factory.now()
        manager.showNotification(HeartRateSessionState(heartRates = listOf(HeartRate(90, now), HeartRate(150, now))))

        val shown = shadowOf(manager.notificationManager).getNotification(HeartRateSessionNotificationManager.NOTIFICATION_ID)
        // 150 of 200 is 75 %: the moderate zone.
        assertEquals("150 bpm · Moderate", shadowOf(shown).contentText)
        assertEquals("Heart rate tracking", shadowOf(shown).contentTitle)
    }

    @Test
    fun aSessionKeepsTheLatestHeartRateOfEachSecondInTimeOrder() {
        fun at(millis: Long, bpm: Int) = HeartRate(bpm, Timestamp(millis, TimeUnit.MILLISECONDS))
        val squashed = HeartRateSessionSquasher().squash(listOf(at(2_100, 120), at(1_200, 100), at(1_900, 110), at(3_000, 130)))
        assertEquals(listOf(110, 120, 130), squashed.map { it.bpm })
    }
}
