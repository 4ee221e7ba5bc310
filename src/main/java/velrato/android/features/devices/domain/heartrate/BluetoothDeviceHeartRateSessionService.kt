/*
 * Runs one heart-rate session through the shared bluetoothHeartRateSessionState flow. The
 * companion's startSession sends an intent, and onStartCommand turns its extras into the private
 * startSession, which connects the strap and, when a zone is given, the Fitzone socket. Each strap
 * callback from OpenBluetoothHeartRateController and each socket state change reads the flow's
 * value, copies it with its change and writes it back. Heart rates go to the socket only while it
 * is ACTIVE, which is set after the open-connection message is sent. stopSession and resetSession
 * rewrite the flow before stopping the service, and onDestroy lets go of the strap, the socket and
 * the notification.
 */
package velrato.android.features.devices.domain.heartrate

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.HeartRateMessage
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.features.heartrate.domain.notification.HeartRateSessionNotificationManager
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * Reads the user's paired heart-rate strap in the foreground while a workout or class runs, and
 * shares each heart rate with the club's Fitzone screen when a zone is chosen. The session's state
 * is [bluetoothHeartRateSessionState]: the strap connects (CONNECTING, ACTIVATING), then its heart
 * rates wait for the recording start (ACTIVE_PENDING_RECORD) or are recorded (ACTIVE_RECORDING).
 */
class BluetoothDeviceHeartRateSessionService : Service(), OpenBluetoothHeartRateController.Callback {

    /**
     * Every lateinit field here is filled in onCreate, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor

    @Inject
    lateinit var heartRateSessionNotificationManager: HeartRateSessionNotificationManager

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var fitzoneSocketInteractor: FitzoneSocketInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var heartRateSessionSquasher: HeartRateSessionSquasher

    /**
     * The strap picked by connectStrap, kept so that a lost connection is retried on the same
     * address. It is null until a paired heart-rate device is found.
     */
    private var device: BluetoothDevice? = null
    /**
     * Set only when a zone was given and Fitzone is enabled. onHeartRate sends only while it is
     * non-null, and nothing here clears it.
     */
    private var zoneId: Long? = null

    override fun onCreate() {
        super.onCreate()
        Injector.appComponent.inject(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs first on every start command, so the service enters the foreground as
        // startForegroundService requires, even for intents with no session action.
        startForeground(HeartRateSessionNotificationManager.NOTIFICATION_ID, heartRateSessionNotificationManager.buildNotification(bluetoothHeartRateSessionState.value))
        // startHeartRateService sends no action, so its intent only keeps the service in the
        // foreground.
        if (intent?.action == ACTION_START_SESSION) {
            // -1 marks a missing extra. An extra of 120 becomes Timestamp.fromSeconds(120), and a
            // missing one becomes null. The zone uses the same default, so zone 0 is kept. The
            // content type must be an enum name, and valueOf throws on any other.
            val startSeconds = intent.getLongExtra(EXTRA_START_TIMESTAMP, -1)
            startSession(
                if (startSeconds >= 0) Timestamp.fromSeconds(startSeconds) else null,
                intent.getLongExtra(EXTRA_ZONE_ID, -1).takeIf { it >= 0 },
                intent.getStringExtra(EXTRA_CONTENT_TYPE)?.let { type ->
                    HeartRateSessionState.Content(HeartRateSessionState.Content.Type.valueOf(type), intent.getStringExtra(EXTRA_CONTENT_NAME))
                }
            )
        }
        return START_NOT_STICKY
    }

    private fun startSession(startTimestamp: Timestamp?, zoneId: Long?, content: HeartRateSessionState.Content?) {
        // Only an INITIAL session connects the strap, and it starts from a fresh state, dropping
        // the heart rates that stopSession left behind. Any other state keeps its connection, so a
        // later call that only adds a timestamp or zone does not reconnect.
        var state = bluetoothHeartRateSessionState.value
        if (state.bluetoothSessionState == BluetoothSessionState.INITIAL) {
            state = HeartRateSessionState(bluetoothSessionState = connectStrap())
        }
        // ACTIVE_PENDING_RECORD moves straight to ACTIVE_RECORDING. Other states are kept, and the
        // next onHeartRate picks ACTIVE_RECORDING because startTimestamp is now set.
        if (startTimestamp != null) {
            // Recording starts now: what was read before it is no part of the session.
            state = state.copy(
                startTimestamp = startTimestamp,
                heartRates = emptyList(),
                bluetoothSessionState = if (state.bluetoothSessionState == BluetoothSessionState.ACTIVE_PENDING_RECORD) BluetoothSessionState.ACTIVE_RECORDING else state.bluetoothSessionState,
            )
        }
        if (content != null) state = state.copy(content = content)
        // The device stays null while no strap has been found in this service instance.
        bluetoothHeartRateSessionState.value = state.copy(device = device)
        // Without a zone or with Fitzone disabled, zoneId keeps its old value and no socket is
        // opened. Socket states arrive in onWebsocketConnectionStateChanged.
        if (zoneId != null && ClubFeatures.isFitzoneEnabled()) {
            this.zoneId = zoneId
            fitzoneSocketInteractor.connect(UserDetails.getClubId(), zoneId, ::onWebsocketConnectionStateChanged)
        }
    }

    /**
     * Connects to the user's paired heart-rate strap.
     * @return the session's state: CONNECTING, or why the strap can't be read
     */
    private fun connectStrap(): BluetoothSessionState {
        // BLUETOOTH_CONNECT is checked only from API S on. The checks run in order, and the first
        // failure becomes the state before device is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
        ) {
            return BluetoothSessionState.NO_BLUETOOTH_PERMISSION
        }
        if (!bluetoothDeviceHeartRateInteractor.bluetoothEnabler.isBluetoothEnabled()) {
            return BluetoothSessionState.ENABLING_BLUETOOTH_FAILED
        }
        // Takes the first device, in getAllDevices order, that is both a heart-rate device and
        // paired. NeoHealthGo reports itself as no heart-rate device.
        val strap = bluetoothDeviceHeartRateInteractor.getAllDevices().firstOrNull { it.isHeartRateDevice() && it.isPaired() }
            ?: return BluetoothSessionState.DEVICE_NOT_FOUND
        // Set before connecting, so a later retry has an address even if connect returns false.
        device = strap
        // connect closes any running connection first. It returns false when there is no adapter
        // or no GATT connection, and this service becomes its callback.
        val isConnecting = bluetoothDeviceHeartRateInteractor.lazyHeartRateSource.value.connect(strap.macAddress, this)
        return if (isConnecting) BluetoothSessionState.CONNECTING else BluetoothSessionState.DEVICE_NOT_FOUND
    }

    override fun onConnectionStateChanged(isConnected: Boolean) {
        val state = bluetoothHeartRateSessionState.value
        // A loss while CONNECTING gives DEVICE_NOT_FOUND and no retry. A loss during
        // ACTIVE_RECORDING gives RECONNECTING and a new connect, and since RECONNECTING is not
        // CONNECTING, each further loss retries again.
        bluetoothHeartRateSessionState.value = state.copy(
            bluetoothSessionState = when {
                isConnected -> BluetoothSessionState.ACTIVATING
                // A strap lost during the session is looked for again.
                state.bluetoothSessionState != BluetoothSessionState.CONNECTING -> BluetoothSessionState.RECONNECTING
                else -> BluetoothSessionState.DEVICE_NOT_FOUND
            }
        )
        // Compares the state read before the update, not the one just written.
        if (!isConnected && state.bluetoothSessionState != BluetoothSessionState.CONNECTING) {
            device?.let { bluetoothDeviceHeartRateInteractor.lazyHeartRateSource.value.connect(it.macAddress, this) }
        }
    }

    override fun onHeartRate(bpm: Int) {
        val state = bluetoothHeartRateSessionState.value
        val heartRate = HeartRate(bpm, Timestamp.Factory.now())
        // Recording is decided by startTimestamp, not by the session state. Before it is set, only
        // the latest reading is kept as a one-item list. After it, each reading is appended and
        // the list is passed through heartRateSessionSquasher.
        val isRecording = state.startTimestamp != null
        val updated = state.copy(
            bluetoothSessionState = if (isRecording) BluetoothSessionState.ACTIVE_RECORDING else BluetoothSessionState.ACTIVE_PENDING_RECORD,
            heartRates = if (isRecording) heartRateSessionSquasher.squash(state.heartRates + heartRate) else listOf(heartRate),
        )
        bluetoothHeartRateSessionState.value = updated
        heartRateSessionNotificationManager.showNotification(updated)
        val zone = zoneId
        // Readings go out only while the socket is ACTIVE, which onWebsocketConnectionStateChanged
        // stores after sending the open-connection message.
        if (zone != null && updated.websocketConnectionState == WebsocketConnectionState.ACTIVE) {
            // Integer division: 150 bpm with a maximum of 190 gives 15000 / 190 = 78.
            val maxHeartRate = userDetails.maxHeartRate
            fitzoneSocketInteractor.send(
                HeartRateMessage(
                    heart_rate = bpm,
                    club_id = UserDetails.getClubId().toInt(),
                    zone_id = zone.toString(),
                    user_id = UserDetails.getUserId(),
                    max_heart_rate_percentage = bpm * 100 / maxHeartRate,
                )
            )
        }
    }

    /**
     * The user's heart-rate figures for the club's screen: the average of the heart rates so far
     * (0 before the first) and the user's maximum heart rate.
     */
    fun initUserHeartRateData() {
        val state = bluetoothHeartRateSessionState.value
        // The average is truncated, so readings of 100 and 101 give 100.5, stored as 100. Before
        // recording the list holds one reading, so the average is that reading.
        val average = if (state.heartRates.isEmpty()) 0 else state.heartRates.map { it.bpm }.average().toInt()
        bluetoothHeartRateSessionState.value = state.copy(avgHr = average, maxHr = userDetails.maxHeartRate)
    }

    fun getSocketClient(): FitzoneSocketInteractor = fitzoneSocketInteractor

    /**
     * Once the club's screen is connected it is told who trains, since when and where; every state
     * of the connection is kept in the session.
     */
    fun onWebsocketConnectionStateChanged(state: WebsocketConnectionState) {
        val flow = bluetoothHeartRateSessionState
        if (state == WebsocketConnectionState.ACTIVE) {
            var initialHrData = flow.value
            // Before recording the list holds only the latest reading, so the start sent is that
            // reading's time, or now when there is none.
            val startTimestamp = if (initialHrData.heartRates.isNotEmpty()) initialHrData.heartRates.first().timestamp else Timestamp.Factory.now()
            // initUserHeartRateData writes avgHr and maxHr together, which the !! below rely on.
            // Once avgHr is set it is not recomputed here.
            if (initialHrData.avgHr == null) {
                initUserHeartRateData()
                initialHrData = flow.value
            }
            val content = initialHrData.content
            val message = OpenConnectionMessage(
                avgHr = initialHrData.avgHr!!,
                hrCalories = initialHrData.hrCalories,
                maxHr = initialHrData.maxHr!!,
                avatarUrl = imageLoader.buildImageUrl(UserDetails.avatar, ImageQualityPath.CHALLENGE_THUMB_600_600),
                name = UserDetails.firstName,
                // The start is sent in seconds.
                timestamp = startTimestamp.getSeconds().toInt(),
                positionId = content?.type?.key,
                positionName = content?.name
            )
            // The message is sent inside the log string, so removing this log call also stops the
            // send.
            log("onConnectionOpened: connected : ${getSocketClient().send(message)} | info : $message")
        }
        // Reads flow.value afresh, so the figures written by initUserHeartRateData are kept.
        flow.value = flow.value.copy(websocketConnectionState = state)
    }

    override fun onDestroy() {
        // The controller drops its listener before disconnecting, so this disconnect triggers no
        // onConnectionStateChanged and no reconnect.
        bluetoothDeviceHeartRateInteractor.lazyHeartRateSource.value.disconnect()
        fitzoneSocketInteractor.disconnect()
        heartRateSessionNotificationManager.cancelNotification()
        super.onDestroy()
    }

    companion object {
        private const val ACTION_START_SESSION = "action_start_session"
        private const val EXTRA_START_TIMESTAMP = "start_timestamp"
        private const val EXTRA_ZONE_ID = "zone_id"
        private const val EXTRA_CONTENT_TYPE = "content_type"
        private const val EXTRA_CONTENT_NAME = "content_name"

        /**
         * Kept in the companion, so the state outlives each service instance and is shared with
         * callers. stopSession leaves the heart rates in it.
         */
        val bluetoothHeartRateSessionState = MutableStateFlow(HeartRateSessionState())

        /**
         * Connects the strap (when no session runs), shares with the zone's Fitzone screen when a
         * zone is given, and records from [startTimestamp] when it is given.
         */
        fun startSession(
            activity: Context,
            zoneId: Long? = null,
            content: HeartRateSessionState.Content? = null,
            startTimestamp: Timestamp? = null,
        ) {
            // Extras are added only for given values, and the service reads a missing one through
            // its -1 or null default. The timestamp is sent as whole seconds.
            val intent = Intent(activity, BluetoothDeviceHeartRateSessionService::class.java).setAction(ACTION_START_SESSION)
            zoneId?.let { intent.putExtra(EXTRA_ZONE_ID, it) }
            content?.let { intent.putExtra(EXTRA_CONTENT_TYPE, it.type.name).putExtra(EXTRA_CONTENT_NAME, it.name) }
            startTimestamp?.let { intent.putExtra(EXTRA_START_TIMESTAMP, it.getSeconds()) }
            ContextCompat.startForegroundService(activity, intent)
        }

        /**
         * Ends the session: the strap and the club's screen are let go. The heart rates recorded
         * stay until the next session starts.
         */
        fun stopSession(activity: Context) {
            // Only the two connection states are reset, so heart rates, start timestamp and
            // content stay. INITIAL makes the next startSession build a fresh state.
            bluetoothHeartRateSessionState.value = bluetoothHeartRateSessionState.value.copy(
                bluetoothSessionState = BluetoothSessionState.INITIAL,
                websocketConnectionState = WebsocketConnectionState.INITIAL,
            )
            stopHeartRateService(activity)
        }

        /**
         * Forgets the session, after the strap could not be read.
         */
        fun resetSession(activity: Context) {
            bluetoothHeartRateSessionState.value = HeartRateSessionState()
            stopHeartRateService(activity)
        }

        /**
         * The intent carries no action, so the service only enters the foreground and the session
         * is left as it is.
         */
        fun startHeartRateService(activity: Context) =
            ContextCompat.startForegroundService(activity, Intent(activity, BluetoothDeviceHeartRateSessionService::class.java))

        /**
         * Stopping the service leads to onDestroy, which lets go of the strap, the socket and the
         * notification.
         */
        fun stopHeartRateService(activity: Context) =
            activity.stopService(Intent(activity, BluetoothDeviceHeartRateSessionService::class.java))

        fun log(message: String) = Logger.log("BluetoothDeviceHeartRateSessionService: $message")
    }
}
