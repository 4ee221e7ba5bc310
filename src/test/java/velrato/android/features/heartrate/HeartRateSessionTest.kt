package velrato.android.features.heartrate

import android.app.Application
import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Looper
import androidx.core.app.NotificationCompat
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.HeartRateMessage
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.features.heartrate.domain.notification.HeartRateSessionNotificationManager
import velrato.stubs.server.StandInServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HeartRateSessionTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Started when JUnit constructs the test instance and stopped in stop(). Its received list
     * records the requests and websocket frames the app sends, with frames marked by the method
     * "WS".
     */
    private val server = StandInServer().start()
    /**
     * States reported through the socket's connect callback. A copy-on-write list lets awaitState
     * iterate it while the callback may be appending from another thread.
     */
    private val states = CopyOnWriteArrayList<WebsocketConnectionState>()
    /**
     * Shared state held by BluetoothDeviceHeartRateSessionService rather than made per test, so
     * the session test puts a fresh HeartRateSessionState back in its finally block.
     */
    private val session = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState
    /**
     * Used directly by the refused-socket test, outside the service, so its credentials provider
     * and context are assigned by hand.
     */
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
        // Closes the socket first, while the server it talks to is still running.
        socket.disconnect()
        server.stop()
    }

    /**
     * Polls every 20 ms for up to 10 seconds until the state has been reported, then asserts,
     * printing every state seen. It does not check what came before or after that state.
     */
    private fun awaitState(state: WebsocketConnectionState) {
        val end = System.currentTimeMillis() + 10_000
        while (state !in states && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("$state in $states", state in states)
    }

    /**
     * Waits up to 10 seconds for at least count websocket frames and returns every frame parsed as
     * JSON in arrival order, which may be more than count. On timeout it returns whatever arrived,
     * so a caller that destructures two frames fails if fewer came.
     */
    private fun sentFrames(count: Int): List<JSONObject> {
        val end = System.currentTimeMillis() + 10_000
        while (server.received.count { it.method == "WS" } < count && System.currentTimeMillis() < end) Thread.sleep(20)
        return server.received.filter { it.method == "WS" }.map { JSONObject(it.body) }
    }

    @Test
    fun aSessionForAZoneRecordsTheStrapsHeartRatesAndSharesThemWithTheClubScreen() {
        // Club 12 and zone 7 reappear in the socket query, and user 5 with a maximum of 190 feeds
        // the frames. commit() writes synchronously, before the service starts.
        VelratoAppBase.prefs.preferences.edit().putLong("profile.primary_club", 12).putInt("profile.userid", 5)
            .putInt("profile.max_heart_rate", 190).putBoolean("feature.enable_fitzone", true).commit()
        // The paired strap offers the Heart Rate service; the phone's Bluetooth is on and may be used.
        val address = "00:22:D0:11:22:33"
        // Stores the strap's address. The same address builds the remote device and reports the
        // connection below.
        VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.mac_address", address)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The measurement characteristic supports only notification, and the descriptor added to
        // it is writable.
        val measurement = BluetoothGattCharacteristic(OpenBluetoothHeartRateController.HEART_RATE_MEASUREMENT_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        measurement.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        val heartRateService = BluetoothGattService(OpenBluetoothHeartRateController.HEART_RATE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        heartRateService.addCharacteristic(measurement)
        val strap = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        // Runs when the session opens a GATT connection to the strap. Only then does that
        // connection offer the Heart Rate service and allow notification on its measurement
        // characteristic.
        shadowOf(strap).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(heartRateService)
            shadowOf(gatt).allowCharacteristicNotification(measurement)
        }
        // Opened before the service starts, since the session records the readings.
        TestDatabase.open()

        // A GPS workout with zone 7 chosen starts the session as the screen does.
        BluetoothDeviceHeartRateSessionService.startSession(app, 7L, HeartRateSessionState.Content(HeartRateSessionState.Content.Type.OPEN_WORKOUT_GPS, null), Timestamp.Factory.now())
        // startSession only starts an intent, and Robolectric does not run the service on its own.
        // The test takes the intent from the shadow application and creates the service and
        // delivers its start command by hand.
        val service = Robolectric.buildService(BluetoothDeviceHeartRateSessionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        try {
            // single() also asserts that the service opened exactly one GATT connection to the
            // strap.
            val gatt: BluetoothGatt = shadowOf(strap).bluetoothGatts.single()
            // Reports the strap as connected to the service's GATT callback.
            shadowOf(gatt).notifyConnection(address)
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 seconds for the websocket to become active, so the beat goes out on
            // an open socket. The loop asserts nothing; a timeout shows up as failed frame
            // assertions.
            while (session.value.websocketConnectionState != WebsocketConnectionState.ACTIVE && System.currentTimeMillis() < end) Thread.sleep(20)
            // A flags byte of 0 followed by one value byte. 133.toByte() is stored as -123, so the
            // asserts only hold if the value byte is read as unsigned.
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, measurement, byteArrayOf(0x00, 133.toByte()))
            // Runs the work the callback posted to the main thread, so the session state holds the
            // reading before it is asserted.
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING, session.value.bluetoothSessionState)
            assertEquals(133, session.value.currentHeartRate)
            // The frames arrive in send order: the open-connection frame first, then the beat.
            val (open, beat) = sentFrames(2)
            assertEquals("open_connection", open.getString("action"))
            assertEquals(190, open.getInt("max_hr"))
            assertEquals("open_workout_gps", open.getString("position_id"))
            assertEquals("send_heart_rate", beat.getString("action"))
            assertEquals(133, beat.getInt("heart_rate"))
            assertEquals("7", beat.getString("zone_id"))
            // 133 of the stored maximum of 190 is exactly 70 %.
            assertEquals(70, beat.getInt("max_heart_rate_percentage"))
            // The open frame's query carries the primary club from the prefs and the zone passed
            // to startSession.
            assertTrue(server.received.first { it.method == "WS" }.query!!.contains("club_id=12&zone_id=7"))
        } finally {
            // Destroys the service and resets the shared session state even when an assertion
            // fails, so no later test sees this session.
            service.destroy()
            session.value = HeartRateSessionState()
        }
    }

    @Test
    fun aRefusedSocketEndsDisconnectedAndSendsNothing() {
        // The account exists from signIn, so only the stored password differs and the server
        // refuses the socket.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")
        // connect reports its states through the callback instead of returning them, which is why
        // awaitState polls.
        socket.connect(12, 7L) { states += it }
        awaitState(WebsocketConnectionState.DISCONNECTED)
        // Reaching DISCONNECTED is not enough: the socket must never have passed through ACTIVE.
        assertFalse(WebsocketConnectionState.ACTIVE in states)
        socket.disconnect()
        // After disconnect, send reports failure by returning false rather than throwing.
        assertFalse(socket.send(HeartRateMessage(heart_rate = 133, club_id = 12, zone_id = "7", user_id = 5, max_heart_rate_percentage = 70)))
    }

    @Test
    fun theSessionNotificationShowsTheLatestHeartRateAndItsZone() {
        // A maximum of 200 makes 150 bpm exactly 75 %.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.max_heart_rate", 200).commit()
        val resources = ResourceRetrieverImpl(app)
        // The manager's fields are set by hand, including a builder with a channel id and a small
        // icon to post with.
        val manager = HeartRateSessionNotificationManager().apply {
            context = app
            notificationManager = app.getSystemService(NotificationManager::class.java)!!
            resourceRetriever = resources
            userDetails = UserDetails().apply { context = app; resourceRetriever = resources }
            notificationBuilder = NotificationCompat.Builder(app, "heart_rate").setSmallIcon(android.R.drawable.stat_notify_sync)
        }
        val now = Timestamp.Factory.now()
        // Of the two readings, only the later 150 should appear in the text; the earlier 90 is not
        // shown.
        manager.showNotification(HeartRateSessionState(heartRates = listOf(HeartRate(90, now), HeartRate(150, now))))

        // Looks the notification up by the manager's fixed id.
        val shown = shadowOf(manager.notificationManager).getNotification(HeartRateSessionNotificationManager.NOTIFICATION_ID)
        // 150 of 200 is 75 %: the moderate zone.
        assertEquals("150 bpm · Moderate", shadowOf(shown).contentText)
        assertEquals("Heart rate tracking", shadowOf(shown).contentTitle)
    }

    @Test
    fun aSessionKeepsTheLatestHeartRateOfEachSecondInTimeOrder() {
        fun at(millis: Long, bpm: Int) = HeartRate(bpm, Timestamp(millis, TimeUnit.MILLISECONDS))
        // Readings are given out of order. 1 200 ms and 1 900 ms share the same second, so only
        // the later 110 stays, while 2 100 ms and 3 000 ms each have a second to themselves.
        val squashed = HeartRateSessionSquasher().squash(listOf(at(2_100, 120), at(1_200, 100), at(1_900, 110), at(3_000, 130)))
        // The result is in time order: 110 at 1.9 s, 120 at 2.1 s and 130 at 3.0 s, with 100
        // dropped.
        assertEquals(listOf(110, 120, 130), squashed.map { it.bpm })
    }
}
