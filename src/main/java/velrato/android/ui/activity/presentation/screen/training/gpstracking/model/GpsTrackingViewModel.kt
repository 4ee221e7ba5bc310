/*
 * Runs the GPS workout screen: every method copies `state.value` into a new `GpsTrackingState` and
 * hands it to `updateState`. `onLoad` picks the activity and reads the location, permission and
 * paired heart-rate device status. The permission request and its result sort the user's answer
 * into a `LocationPermissionState`. `startWorkout` starts a one-second timer that reads the shared
 * state of `GpsTrackingSessionService` and `BluetoothDeviceHeartRateSessionService` and writes
 * duration, distance, calories, speeds and pace back to the screen state. Pauses are kept as
 * second offsets from the session start, and `stopWorkout` closes the last one, trims the data
 * recorded after it and builds a `TrainingSession`.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.content.pm.PackageManager
import android.os.CountDownTimer

import androidx.core.app.ActivityCompat

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity

import kotlinx.coroutines.flow.MutableStateFlow

import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

/**
 * `state` only seeds the `MutableStateFlow`; after that, all changes go through `updateState` with
 * a copy of the current value.
 */
class GpsTrackingViewModel(
    state: GpsTrackingState,
    private val gpsTrackingActivityInteractor: GpsTrackingActivityInteractor,
    private val activityDefinitionRepository: ActivityDefinitionRepository,
    private val calorieCalculator: ActivityCalorieCalculator,
    val userDetails: UserDetails,
    val permissionRequester: PermissionRequester,
    private val permissionChecker: PermissionChecker,
    private val gpsTrackingInteractor: GpsTrackingInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    val externalActionHandler: ExternalActionHandler,
    val bluetoothHeartRateInteractor: BluetoothDeviceHeartRateInteractor,
    private val maxHeartRateManager: MaxHeartRateManager,
    val heartRateSessionStateHelper: HeartRateSessionStateHelper
) : BaseViewModel<GpsTrackingState>(MutableStateFlow(state)) {

    companion object

    /**
     * Holds the timer that drives the live workout figures; `startWorkout` replaces it and
     * `stopWorkout` cancels it.
     */
    private var durationTimer: CountDownTimer? = null

    suspend fun loadPreselectedActivity() {
        // Writes the activity and clears `isChangingActivity` in one update, so a change started
        // by `changeSelectedActivity` also ends here.
        val preselectedActivity = gpsTrackingActivityInteractor.getPreselectedActivityForGpsTracking()
        updateState(
            state.value.copy(
                activityDefinition = preselectedActivity,
                isChangingActivity = false
            )
        )
    }
    suspend fun changeSelectedActivity(localId: Long) {
        // The flag is set before the suspend call so the screen can show the change in progress;
        // the second copy re-reads `state.value`, so updates made while the repository call ran
        // are kept.
        updateState(state.value.copy(isChangingActivity = true))
        val activityDefinition = activityDefinitionRepository.getActivityDefinition(localId)
        updateState(
            state.value.copy(
                activityDefinition = activityDefinition,
                isChangingActivity = false
            )
        )
    }

    /**
     * The screen's start: the activity to track, whether location is on, and whether a heart-rate
     * device is paired.
     */
    suspend fun onLoad() {
        // An activity already chosen, for instance by `changeSelectedActivity`, is kept; only an
        // empty selection falls back to the preselected one.
        if (state.value.activityDefinition == null) loadPreselectedActivity()
        // `getSystemService` may return null, which the `== true` below turns into location
        // disabled.
        val locationManager = externalActionHandler.context.getSystemService(LocationManager::class.java)
        // A missing permission leaves the stored state alone, so a state such as
        // `PERMANENTLY_DENIED` from an earlier result is not overwritten. The device check is
        // false when the device list is empty or no device is both a heart-rate device and paired.
        updateState(
            state.value.copy(
                isLocationEnabled = locationManager?.isLocationEnabled == true,
                locationPermissionState = if (permissionChecker.hasPermissions()) {
                    GpsTrackingState.LocationPermissionState.GRANTED
                } else {
                    state.value.locationPermissionState
                },
                isHeartRateDeviceBonded = bluetoothHeartRateInteractor.getAllDevices().any { it.isHeartRateDevice() && it.isPaired() },
            )
        )
    }

    fun dismissConfirmationMessage() {
        setConfirmationViewType(GpsTrackingState.ConfirmationViewType.NONE)
    }

    /**
     * With the permission granted, the location settings are opened (where location and its
     * accuracy are switched on); else the app's settings, where the permission can be given.
     */
    fun onImproveLocationAccuracyClicked(context: Context) {
        if (state.value.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED) {
            // Only a flag is raised here; whatever observes the state must act on
            // `shouldRequestLocationServices`.
            updateState(state.value.copy(shouldRequestLocationServices = true))
        } else {
            // The URI built from the package name makes the settings screen open on this app's own
            // details page.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            )
        }
    }

    fun setConfirmationViewType(confirmationViewType: GpsTrackingState.ConfirmationViewType) {
        updateState(state.value.copy(confirmationViewType = confirmationViewType))
    }

    /**
     * The order matters: `onLocationPermissionResult` reads `first()` as the precise permission
     * and `last()` as the approximate one, and the grant-result patterns it matches follow the
     * same order.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    fun showBottomSheet(bottomSheetType: GpsTrackingState.BottomSheetType) {
        updateState(
            state.value.copy(
                bottomSheetType = bottomSheetType,
                isBottomSheetVisible = true
            )
        )
    }

    fun hideBottomSheet() {
        updateState(
            state.value.copy(
                bottomSheetType = GpsTrackingState.BottomSheetType.NONE,
                isBottomSheetVisible = false
            )
        )
    }

    fun requestLocationPermission(activity: GpsTrackerActivity) {
        // This preference lets the result handler tell a permanent denial apart from "never
        // asked". Android gives no rationale in either case, so only the flag separates them.
        VelratoAppBase.prefs.putBoolean("requested_location_permisson", true)
        val locationPermissionCallback = { result: PermissionResult ->
            onLocationPermissionResult(result, activity, locationPermissions)
        }
        // The callback passes the same array back, so the handler's `first()` and `last()` refer
        // to these two permissions.
        permissionRequester.requestPermissions(locationPermissions, locationPermissionCallback)
    }

    /**
     * Limits the automatic re-request after a permanent denial to one per view model. Without it,
     * each permanent-denial result would trigger another request and another result.
     */
    var permanentDenialHandled = false

    fun onLocationPermissionResult(
        result: PermissionResult,
        activity: GpsTrackerActivity,
        permissions: Array<out String>
    ) {
        // An empty result array, as when a request is cancelled, counts as not granted, because
        // `all` on an empty array would be true.
        val wasPermissionGranted =
            result.grantResults.isNotEmpty() && result.grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // Matches precise denied with approximate granted, in the order of `locationPermissions`,
        // or a lone denied entry. Any other mix falls through to the denial branches.
        val wasOnlyApproximatePermissionGranted =
            result.grantResults.contentEquals(intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) ||
                    result.grantResults.contentEquals(intArrayOf(PackageManager.PERMISSION_DENIED))

        if (wasPermissionGranted) {
            // Fully granted permission.
            setLocationPermissionState(GpsTrackingState.LocationPermissionState.GRANTED)
        } else if (wasOnlyApproximatePermissionGranted) {
            // The user denied precise location.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.first())) {
                // No rationale for the precise permission after this answer means it can no longer
                // be asked for in the dialog.
                setLocationPermissionState(GpsTrackingState.LocationPermissionState.PRECISE_PERMANENTLY_DENIED)
            } else {
                // The rationale can still be shown, so precise location may be requested again.
                setLocationPermissionState(GpsTrackingState.LocationPermissionState.ONLY_APPROXIMATE_GRANTED)
            }
        } else if (
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.first()) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.last()) &&
            VelratoAppBase.prefs.getBoolean("requested_location_permisson", false)
        ) {
            // Permanent denial (checked for all permissions)
            setLocationPermissionState(GpsTrackingState.LocationPermissionState.PERMANENTLY_DENIED)

            // Example: the first permanent denial sets the flag and requests again. That request
            // yields another result, which lands here with the flag already true and stops.
            if (!permanentDenialHandled) {
                // Request the permissions once more the first time a permanent denial is seen.
                permanentDenialHandled = true
                // This also rewrites the "requested" preference before asking again.
                requestLocationPermission(activity)
            }
        } else {
            // Denial
            setLocationPermissionState(GpsTrackingState.LocationPermissionState.DENIED)
        }
    }

    fun setLocationPermissionState(permissionState: GpsTrackingState.LocationPermissionState) {
        updateState(state.value.copy(locationPermissionState = permissionState))
    }

    /**
     * Precondition: in the `PAUSED` state, `trackingPauses` must hold the open pause, since
     * `last()` throws on an empty list. The pause's end is stored in seconds after the session
     * start, the same scale as its start time.
     */
    fun startWorkout() {
        if (state.value.workoutState == GpsTrackingState.WorkoutState.PAUSED) {
            // We were paused so now we continue, so the last pause ends now.
            state.value.trackingPauses.last().endTime =
                Timestamp.Factory.now().getSeconds() - getSessionStartTime()

            // The session is no longer paused.
            GpsTrackingSessionService.sessionState.value =
                GpsTrackingSessionService.sessionState.value.copy(
                    isWorkoutPaused = false,
                    isResumed = true
                )

            // The pause object was changed in place; the copy passes the same list on with it.
            updateState(
                state.value.copy(
                    trackingPauses = state.value.trackingPauses
                )
            )

            // The paused workout's timer makes way for the new one below.
            durationTimer?.cancel()
        }

        // Continue counting the workout duration.
        durationTimer = object : CountDownTimer(24.hours.inWholeMilliseconds, 1.seconds.inWholeMilliseconds) {
            // The timer counts down 24 hours in one-second ticks and restarts itself when it ends.
            // This keeps the ticks going for any workout length until it is cancelled.
            override fun onFinish() {
                durationTimer?.start()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Ticks outside `STARTED` change nothing, so the figures freeze during a pause
                // while the timer keeps running.
                if (state.value.workoutState == GpsTrackingState.WorkoutState.STARTED) {
                    // Tick every second, until the workout is finished.
                    val elapsedWorkoutTime = getElapsedWorkoutTime()
                    // This is the session distance divided by 1000, which the rest of the tick
                    // uses as kilometres; for example, 2500 gives 2.5.
                    val averageSpeedKMH = GpsTrackingSessionService.sessionState.value.distance / 1000

                    // Distance is dropped only when the activity says it has none; with no
                    // activity at all, `?.hasDistance == false` is false and distance is still
                    // shown.
                    val distanceTravelled = if (state.value.activityDefinition?.hasDistance == false) {
                        null
                    } else if (UserDetails.distanceUnit == DistanceUnit.KM) {
                        Distance(value = averageSpeedKMH.toFloat(), unit = DistanceUnit.KM)
                    } else {
                        val miles = DistanceConverter.kmToMiles(averageSpeedKMH.toFloat())
                        Distance(value = miles, unit = DistanceUnit.MILES)
                    }

                    // Once a heart-rate connection has been attempted, calories come from the
                    // recorded heart rates. Otherwise they come from the activity's MET value,
                    // which needs a non-null activity.
                    val currentCaloriesBurned = if (state.value.attemptedToConnectHeartRate) {
                        calorieCalculator.calculateCaloriesFromHeartRates(
                            userWeight = userDetails.userWeight.weightInKg,
                            secondsElapsed = elapsedWorkoutTime.toInt(),
                            heartRates = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.value.heartRates
                        )
                    } else {
                        calorieCalculator.calculateCalories(
                            weightInKilograms = userDetails.userWeight.weightInKg,
                            met = state.value.activityDefinition!!.met,
                            secondsElapsed = elapsedWorkoutTime.toInt()
                        )
                    }

                    val averageSpeed =
                        if (state.value.activityDefinition?.hasDistance == false) {
                            null
                        } else if (UserDetails.distanceUnit == DistanceUnit.MILES) {
                            val averageSpeedMPH = DistanceConverter.kmToMiles(averageSpeedKMH.toFloat())
                            // Average speed is distance over elapsed hours. For example, 5 km over
                            // 1800 s gives 5 / 0.5 = 10 KPH. Zero elapsed time gives 0 instead of
                            // dividing by zero.
                            val distanceInHours =
                                if (elapsedWorkoutTime > 0L) averageSpeedMPH / (elapsedWorkoutTime / 3600f) else 0f
                            Speed(
                                value = distanceInHours,
                                unit = SpeedUnit.MPH
                            )
                        } else {
                            val distanceInHours =
                                if (elapsedWorkoutTime > 0L) averageSpeedKMH.toFloat() / (elapsedWorkoutTime / 3600f) else 0f
                            Speed(
                                value = distanceInHours,
                                unit = SpeedUnit.KPH
                            )
                        }

                    // Pace is built from the elapsed seconds and the distance in the user's unit.
                    // Unlike the figures above, it is computed even for activities without
                    // distance.
                    val pace =
                        if (UserDetails.distanceUnit == DistanceUnit.KM) {
                            Pace(elapsedWorkoutTime, averageSpeedKMH.toDouble())
                        } else {
                            val averageSpeedMPH = DistanceConverter.kmToMiles(averageSpeedKMH.toFloat())
                            Pace(elapsedWorkoutTime, averageSpeedMPH.toDouble())
                        }

                    val currentSpeedUnit = if (UserDetails.distanceUnit == DistanceUnit.MILES) {
                        SpeedUnit.MPH
                    } else {
                        SpeedUnit.KPH
                    }

                    // The speed drops to 0 when the last GPS point is more than 5 seconds old, or
                    // when the reported speed is not positive. With no GPS point yet, only the
                    // reported speed decides.
                    val currentSpeedOfUser = GpsTrackingSessionService.sessionState.value.speed
                    val lastGpsPoint = GpsTrackingSessionService.sessionState.value.lastGpsPoint

                    // The user counts as standing still when the last GPS point is older than 5 seconds.
                    val speed = if (lastGpsPoint != null && Timestamp.Factory.now().getSeconds() - lastGpsPoint.timestamp > 5L || currentSpeedOfUser <= 0) {
                        Speed(
                            value = 0f,
                            unit = currentSpeedUnit
                        )
                    } else {
                        // The factors turn metres per second into mph (2.23694) or km/h (3.6). For
                        // example, 2.5 m/s shows as 9 km/h.
                        val conversionFactor = if (currentSpeedUnit == SpeedUnit.MPH) {
                            2.23694f
                        } else {
                            3.6f
                        }

                        Speed(
                            value = currentSpeedOfUser * conversionFactor,
                            unit = currentSpeedUnit
                        )
                    }

                    // All live figures are written in one update, so the screen never shows values
                    // from different ticks mixed together.
                    updateState(
                        state.value.copy(
                            workoutDurationSeconds = elapsedWorkoutTime,
                            workoutDistance = distanceTravelled,
                            workoutCalories = currentCaloriesBurned,
                            workoutAverageSpeed = averageSpeed,
                            workoutAveragePace = pace,
                            workoutLastKnownSpeed = speed,
                        )
                    )
                }
            }
        }.apply {
            start()
        }

        // The state becomes `STARTED` after the timer starts; `onTick` needs this value to do any
        // work.
        updateState(
            state.value.copy(
                workoutState = GpsTrackingState.WorkoutState.STARTED
            )
        )
    }

    fun setAutoPauseEnabled(autoPauseEnabled: Boolean) {
        updateState(
            state.value.copy(
                isAutoPauseEnabled = autoPauseEnabled
            )
        )
    }

    /**
     * The `!!` makes this throw when the session has no start timestamp, so it may only run after
     * tracking has begun.
     */
    private fun getSessionStartTime(): Long {
        return GpsTrackingSessionService.sessionState.value.startTimestamp!!.getSeconds()
    }

    private fun getElapsedWorkoutTime(): Long {
        // Returns 0 before the session has a start timestamp.
        val startTime = GpsTrackingSessionService.sessionState.value.startTimestamp ?: return 0

        val startTimeInSeconds = startTime.getSeconds()
        var totalPauseTimeInSeconds = 0L

        // Only closed pauses are subtracted; an open pause still counts as workout time until it
        // gets an end. The start and end values are used as seconds.
        state.value.trackingPauses.forEach { trackingPauses ->
            trackingPauses.endTime?.let {
                val pauseTimeInMillis = trackingPauses.startTime
                val stopTimeInMillis = it

                totalPauseTimeInSeconds += (stopTimeInMillis - pauseTimeInMillis)
            }
        }

        // Example: start 1000, now 1700, one pause from 100 to 160 gives 700 − 60 = 640 seconds.
        return Timestamp.Factory.now().getSeconds() - startTimeInSeconds - totalPauseTimeInSeconds
    }

    /**
     * User finished the workout.
     * This generates a new training session.
     */
    suspend fun stopWorkout(): TrainingSession {
        // Close the last pause at the current time.
        val trackingPause = state.value.trackingPauses.last()
        // Precondition: at least one pause must exist, since `last()` throws otherwise. Closing it
        // here makes the duration below exclude it.
        trackingPause.endTime = Timestamp.Factory.now().getSeconds() - getSessionStartTime()

        // Finish the activity and generate a new training session from the gps data.
        val simpleActivity = gpsTrackingInteractor.finishActivity(
            activityDefinition = state.value.activityDefinition!!,
            durationInSeconds = Duration(duration = getElapsedWorkoutTime(), timeUnit = TimeUnit.SECONDS)
        )
        // Both lists are read from the services' shared state at this moment, after the final
        // pause was closed.
        val heartRates = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.value.heartRates
        val gpsPoints = GpsTrackingSessionService.sessionState.value.gpsPoints

        val isDeleted = state.value.activityDefinition?.isDeleted == true

        // Keeps only the GPS points recorded before the last pause began. The pause start is an
        // offset, so the session start is added to compare it with the points' absolute seconds.
        val filteredGpsDataForAutoPauses = gpsPoints.filter {
            it.timestamp < (getSessionStartTime() + trackingPause.startTime)
        }
        // Heart rates are cut at the same moment as the GPS points, so both series end together.
        val filteredHeartRateDataForAutoPauses = heartRates.filter {
            it.timestamp.getSeconds() < (getSessionStartTime() + trackingPause.startTime)
        }

        val trainingSession = TrainingSessionInteractor.createTrainingSession(
            userId = simpleActivity.userId!!.toInt(),
            activities = mutableListOf(simpleActivity),
            sessionStartTimestamp = GpsTrackingSessionService.sessionState.value.startTimestamp!!,
            workoutHeartRates = filteredHeartRateDataForAutoPauses,
            maxHeartRateManager = maxHeartRateManager,
            heartRateCardioSessionInteractor = gpsTrackingInteractor.heartRateCardioSessionInteractor,
            gpsCardioSessionInteractor = gpsTrackingInteractor.gpsCardioSessionInteractor,
            workoutGpsPoints = filteredGpsDataForAutoPauses,
            pauseTimeFrames = state.value.trackingPauses,
            isActivityDeleted = isDeleted
        )

        // Stops the ticks once the session is built, so the live figures stop changing.
        durationTimer?.cancel()

        return trainingSession
    }

    /**
     * The flag is stored as `isClubSharingActive`; no other field changes.
     */
    fun setHeartRateConnected(isConnected: Boolean) {
        updateState(
            state.value.copy(
                isClubSharingActive = isConnected
            )
        )
    }

    fun startHeartRateMonitoring(activity: GpsTrackerActivity) {
        // The same timestamp starts the Bluetooth heart-rate session; the analytics event records
        // it as an open workout.
        val creationTimestamp = Timestamp.Factory.now()
        BluetoothDeviceHeartRateSessionService.startSession(
            activity = activity,
            startTimestamp = creationTimestamp
        )

        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "open_workout")
        analyticsInteractor.logEvent(
            AnalyticsEvent.ACTION_HEART_RATE_STARTED,
            builder
        )

        // The zone picker opens only when the club enables zones and none has been started yet.
        if (state.value.isFitzoneEnabledInClub && !state.value.isFitzoneStarted) {
            showBottomSheet(GpsTrackingState.BottomSheetType.FITZONE_SELECTION)
        }

        // Setting this flag switches the live calorie figure to the heart-rate calculation on the
        // next tick.
        updateState(
            state.value.copy(
                attemptedToConnectHeartRate = true
            )
        )
    }

    fun stopHeartRateMonitoring(activity: GpsTrackerActivity) {
        BluetoothDeviceHeartRateSessionService.stopSession(activity)

        // The flag is set to true here as well, so the ticks keep using heart-rate calories after
        // the session stops.
        updateState(
            state.value.copy(
                attemptedToConnectHeartRate = true
            )
        )
    }

    fun setHeartRateZoneSelection(isFitzoneStarted: Boolean, zoneItem: ZoneItem?) {
        updateState(
            state.value.copy(
                isFitzoneStarted = isFitzoneStarted,
                selectedZone = zoneItem
            )
        )
    }

    fun setLoading(isLoading: Boolean) {
        updateState(
            state.value.copy(
                isLoading = isLoading
            )
        )
    }

    fun trackAnalyticsEvent(actionEvent: AnalyticsEvent) {
        val builder = AnalyticsParameterBuilder(null)
        // The `!!` makes this throw when no activity is selected; the event carries that
        // activity's local id as its content id.
        builder.add(AnalyticsParameterEvent.CONTENT_ID, state.value.activityDefinition!!.localId.toString())
        analyticsInteractor.logEvent(actionEvent, builder)
    }

    fun setClubSharingState(clubSharingState: ClubSharingState) {
        updateState(
            state.value.copy(
                clubSharingState = clubSharingState
            )
        )
    }
}
