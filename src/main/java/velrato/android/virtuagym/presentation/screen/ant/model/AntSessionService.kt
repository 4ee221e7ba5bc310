package velrato.android.virtuagym.presentation.screen.ant.model

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.devices.domain.ant.session.AntSessionFitzoneInteractor
import velrato.android.features.devices.domain.ant.session.AntSessionNotificationManager
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject

/**
 * A heart-rate session through the club's ANT hub, in the foreground: it connects the club's
 * Fitzone screen for a zone and follows the hub while the screen is connected ([sessionState]).
 * The hub itself is a device that nothing in the tree names; once the session ends the activities
 * are synced.
 */
class AntSessionService : Service() {

    @Inject
    lateinit var antSessionFitzoneInteractor: AntSessionFitzoneInteractor

    @Inject
    lateinit var antSessionNotificationManager: AntSessionNotificationManager

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    override fun onCreate() {
        super.onCreate()
        Injector.appComponent.inject(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A service started through startForegroundService must call startForeground promptly. It
        // is called on every start command, even those that do not connect.
        startForeground(AntSessionNotificationManager.NOTIFICATION_ID, antSessionNotificationManager.buildNotification())
        // A null intent or a missing extra gives -1, which connects nothing.
        val zoneId = intent?.getLongExtra(EXTRA_ZONE_ID, -1) ?: -1
        // Connects only from INITIAL, so further starts during a session do not open a second
        // socket.
        if (zoneId >= 0 && sessionState.value == Companion.SessionState.INITIAL) {
            sessionState.value = Companion.SessionState.CONNECTING
            antSessionFitzoneInteractor.fitzoneSocketInteractor.connect(UserDetails.getClubId(), zoneId, ::onWebsocketConnectionStateChanged)
        }
        // NOT_STICKY: once the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY
    }

    /**
     * Once the club's screen is connected the hub is followed again; losing the screen keeps the
     * session, marked disconnected.
     */
    fun onWebsocketConnectionStateChanged(state: WebsocketConnectionState) {
        when (state) {
            WebsocketConnectionState.ACTIVE -> registerHubSdkListener()
            WebsocketConnectionState.DISCONNECTED -> {
                // An active session becomes ACTIVE_DISCONNECTED, and both awaiting-users states
                // become AWAITING_DISCONNECTED. Any other session state is kept.
                sessionState.value = when (sessionState.value) {
                    Companion.SessionState.ACTIVE -> Companion.SessionState.ACTIVE_DISCONNECTED
                    Companion.SessionState.AWAITING_USERS_NO_USERS,
                    Companion.SessionState.AWAITING_USERS_SOME_USERS -> Companion.SessionState.AWAITING_DISCONNECTED
                    else -> sessionState.value
                }
            }
            else -> {}
        }
    }

    /**
     * Follows the hub: a session that was running goes on, otherwise it waits for the hub's users.
     */
    fun registerHubSdkListener() {
        // CONNECTING and AWAITING_DISCONNECTED both become AWAITING_USERS_NO_USERS, so a reconnect
        // while awaiting starts again from no users.
        sessionState.value = when (sessionState.value) {
            Companion.SessionState.ACTIVE, Companion.SessionState.ACTIVE_DISCONNECTED -> Companion.SessionState.ACTIVE
            Companion.SessionState.AWAITING_USERS_SOME_USERS -> Companion.SessionState.AWAITING_USERS_SOME_USERS
            else -> Companion.SessionState.AWAITING_USERS_NO_USERS
        }
    }

    override fun onDestroy() {
        // State and status are reset here so the next start, which requires INITIAL, connects
        // again. The activity sync is queued once the session ends.
        antSessionFitzoneInteractor.fitzoneSocketInteractor.disconnect()
        sessionState.value = Companion.SessionState.INITIAL
        sessionStatus.value = ""
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_ZONE_ID = "zone_id"

        enum class SessionState {
            INITIAL,
            CONNECTING,
            AWAITING_USERS_NO_USERS,
            AWAITING_USERS_SOME_USERS,
            AWAITING_DISCONNECTED,
            ACTIVE,
            ACTIVE_DISCONNECTED,
        }

        /**
         * Kept in the companion, so state lives for the process, outlasts each service instance
         * and is read by screens without binding.
         */
        val sessionState = MutableStateFlow(SessionState.INITIAL)

        /**
         * The session's status line for the screen.
         */
        val sessionStatus = MutableStateFlow("")

        fun start(context: Context, zoneId: Long) {
            // startForegroundService obliges onStartCommand to call startForeground, which it does
            // on every start.
            ContextCompat.startForegroundService(context, Intent(context, AntSessionService::class.java).putExtra(EXTRA_ZONE_ID, zoneId))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, AntSessionService::class.java))
        }
    }
}
