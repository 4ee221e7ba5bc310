/*
 * Click handlers for the heart-rate box and the workout start, chosen by an integer kind and bound
 * to a GpsTrackingState snapshot. Kinds 0 and 1 show the connect-device sheet when no heart-rate
 * device is bonded. With a bonded device, kind 0 stops monitoring, and kinds 1 and 2 stop it and
 * then start it again once the workout has left INITIAL. Any other kind starts the workout: it
 * logs analytics, sets a start time if none exists, starts the tracking service with a recording
 * command, and then may start heart-rate monitoring and a zone session.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Context
import android.content.Intent
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

/**
 * The state is captured when the handler is built, so every decision uses the values from that
 * moment and not the view model's current state.
 */
internal class GpsTrackingClickAction private constructor(
    private val kind: Int,
    private val state: GpsTrackingState,
    private val model: GpsTrackingViewModel,
    private val context: Context,
) : () -> Unit {

    /**
     * Both public constructors forward to the private one. It stores the activity as a plain
     * Context, and the branches cast it back to GpsTrackerActivity where they need it.
     */
    constructor(state: GpsTrackingState, model: GpsTrackingViewModel, activity: GpsTrackerActivity, kind: Int) :
        this(kind, state, model, activity)

    constructor(model: GpsTrackingViewModel, context: Context, state: GpsTrackingState, kind: Int) :
        this(kind, state, model, context)

    override fun invoke() {
        when (kind) {
            0 -> {
                if (!state.isHeartRateDeviceBonded) {
                    val t = GpsTrackingState.BottomSheetType.CONNECT_DEVICE
                    model.showBottomSheet(t)
                } else {
                    model.stopHeartRateMonitoring(context as GpsTrackerActivity)
                }
            }
            1 -> {
                if (!state.isHeartRateDeviceBonded) {
                    val t = GpsTrackingState.BottomSheetType.CONNECT_DEVICE
                    model.showBottomSheet(t)
                } else {
                    // Monitoring is always stopped here, and it is started again only when the
                    // workout is not INITIAL, so before the workout starts it stays off.
                    val activity = context as GpsTrackerActivity
                    model.stopHeartRateMonitoring(activity)
                    val workoutState = state.workoutState
                    val cond = GpsTrackingState.WorkoutState.INITIAL
                    if (workoutState != cond) {
                        model.startHeartRateMonitoring(activity)
                    }
                }
            }
            2 -> {
                val activity = context as GpsTrackerActivity
                model.stopHeartRateMonitoring(activity)
                val workoutState = state.workoutState
                val cond = GpsTrackingState.WorkoutState.INITIAL
                if (workoutState != cond) {
                    model.startHeartRateMonitoring(activity)
                }
            }
            else -> {
                model.startWorkout()
                val event = AnalyticsEvent.ACTION_CARDIO_TRACKING_STARTED
                model.trackAnalyticsEvent(event)
                val now = Timestamp.Factory.now()
                // The start branch requires an activity definition, and the !! throws
                // NullPointerException if it is null.
                val definition = state.activityDefinition!!
                val workoutName = definition.name

                val ctx = context as Context
                val intent = Intent(ctx, GpsTrackingSessionService::class.java)
                intent.setAction("action_command_activate_recording_with_notification")
                // The static name is set before startService, so it is already in place when the
                // service handles the intent.
                GpsTrackingSessionService.activityName = workoutName

                // Only set the start time when the session has none yet
                val flow = GpsTrackingSessionService.sessionState
                val sessionState = flow.value
                val existing = sessionState.startTimestamp
                val f = flow.value
                // If a start time is already stored, this start keeps it and now is discarded;
                // only a null start time is replaced.
                val needsUpdate = existing == null
                if (needsUpdate) {
                    val updated = f.copy(startTimestamp = now)
                    flow.value = updated
                }

                ctx.startService(intent)

                val hrSession = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.value
                val btState = hrSession.bluetoothSessionState
                val initial = HeartRateSessionState.BluetoothSessionState.INITIAL
                // Heart-rate monitoring starts with the workout only when the service-wide
                // Bluetooth session has left INITIAL.
                if (btState != initial) {
                    model.startHeartRateMonitoring(ctx as GpsTrackerActivity)
                }

                if (state.isFitzoneStarted) {
                    // When isFitzoneStarted is true, selectedZone must be non-null; its id and an
                    // OPEN_WORKOUT_GPS content with null details start the zone session.
                    val zone = state.selectedZone!!
                    val sessionType = HeartRateSessionState.Content.Type.OPEN_WORKOUT_GPS
                    val heartRateSessionState1 = HeartRateSessionState.Content(sessionType, null)
                    BluetoothDeviceHeartRateSessionService
                        .startSession(ctx, zone.id, heartRateSessionState1, null)
                }
            }
        }
    }
}
