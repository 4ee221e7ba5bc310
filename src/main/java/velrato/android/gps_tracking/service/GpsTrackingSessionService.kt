package velrato.android.gps_tracking.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.data.unit.Timestamp
import velrato.android.gps_tracking.domain.model.GpsPoint
import velrato.android.gps_tracking.domain.model.GpsSessionState
import velrato.android.gps_tracking.domain.notification.GpsSessionNotificationManager
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * Follows the phone's position while a GPS workout runs, in the foreground with an ongoing
 * notification. Once recording is on ([GpsSessionState.isActive]) and the workout is not paused,
 * each position is added to the route and its distance; the screens read [sessionState].
 */
@SuppressLint("MissingPermission")
class GpsTrackingSessionService : Service(), LocationListener {

    @Inject
    lateinit var gpsSessionNotificationManager: GpsSessionNotificationManager

    private var locationManager: LocationManager? = null
    private var launchIntent: Intent? = null

    override fun onCreate() {
        super.onCreate()
        Injector.appComponent.inject(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("DEPRECATION")
        intent?.getParcelableExtra<Intent>(EXTRA_LAUNCH_INTENT)?.let { launchIntent = it }
        if (intent?.action == ACTION_ACTIVATE_RECORDING) {
            val state = sessionState.value
            // A repeated activation keeps the first start time.
            sessionState.value = state.copy(isActive = true, startTimestamp = state.startTimestamp ?: Timestamp.Factory.now())
        }
        // Every start runs startForeground, which a service started with startForegroundService
        // must do promptly.
        startForeground(GpsSessionNotificationManager.NOTIFICATION_ID, gpsSessionNotificationManager.buildNotification(activityName, launchIntent))
        startLocationUpdates()
        // The system may restart the service with a null intent. Then only the foreground
        // notification and the location updates resume.
        return START_STICKY
    }

    private fun startLocationUpdates() {
        // locationManager is set only after a successful request, so repeated starts never
        // register the listener twice.
        if (locationManager != null) return
        val manager = getSystemService(LocationManager::class.java) ?: return
        try {
            // A minimum distance of 0 reports every fix. The main looper keeps the callbacks on
            // one thread.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL_MS, 0f, this, Looper.getMainLooper())
            locationManager = manager
            sessionState.value = sessionState.value.copy(isTracking = true)
        } catch (e: SecurityException) {
            // Without the location permission there is nothing to follow.
            Logger.logException(e)
            stopSelf()
        }
    }

    override fun onLocationChanged(location: Location) {
        // Location time is in ms and the point keeps seconds, so 12,345 ms gives 12.
        val point = GpsPoint(location.latitude, location.longitude, location.time / 1000, if (location.hasSpeed()) location.speed else 0f)
        val state = sessionState.value
        val lastRecorded = state.gpsPoints.lastOrNull()
        sessionState.value = if (state.isRecording) {
            // After a pause the route goes on from the new position: the way covered while paused
            // is not counted.
            val covered = if (lastRecorded != null && !state.isResumed) distanceBetween(lastRecorded, point) else 0f
            // The first point after a resume clears isResumed, so later points count again.
            state.copy(
                distance = state.distance + covered,
                speed = point.speed,
                lastGpsPoint = point,
                gpsPoints = state.gpsPoints + point,
                isResumed = false,
            )
        } else {
            // While not recording, the map still sees the position and speed, and the route stays
            // unchanged.
            state.copy(speed = point.speed, lastGpsPoint = point)
        }
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        locationManager = null
        // stop() may already have reset the state, and this copies onto the reset state.
        sessionState.value = sessionState.value.copy(isTracking = false)
        gpsSessionNotificationManager.cancelNotification()
        super.onDestroy()
    }

    companion object {
        const val ACTION_ACTIVATE_RECORDING = "action_command_activate_recording_with_notification"
        private const val EXTRA_LAUNCH_INTENT = "launch_intent"
        private const val LOCATION_INTERVAL_MS = 1000L

        val sessionState = MutableStateFlow(GpsSessionState())

        /**
         * The workout's name, shown in the notification.
         */
        var activityName: String? = null

        /**
         * Follows the position (for the map) without recording; the notification opens [launchIntent].
         */
        fun startWithLaunchIntent(context: Context, launchIntent: Intent) {
            ContextCompat.startForegroundService(context, intent(context, launchIntent))
        }

        /**
         * Follows the position and records the route from now on.
         */
        fun start(context: Context, launchIntent: Intent) {
            ContextCompat.startForegroundService(context, intent(context, launchIntent).setAction(ACTION_ACTIVATE_RECORDING))
        }

        /**
         * Ends the session: the service stops and the next session starts from an empty route.
         */
        fun stop(context: Context) {
            context.stopService(Intent(context, GpsTrackingSessionService::class.java))
            // Reset right away, without waiting for onDestroy.
            sessionState.value = GpsSessionState()
            activityName = null
        }

        private fun intent(context: Context, launchIntent: Intent) =
            Intent(context, GpsTrackingSessionService::class.java).putExtra(EXTRA_LAUNCH_INTENT, launchIntent)

        private fun distanceBetween(from: GpsPoint, to: GpsPoint): Float {
            // A one-element array receives only the distance in metres. Bearings need a larger
            // array.
            val result = FloatArray(1)
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
            return result[0]
        }
    }
}
