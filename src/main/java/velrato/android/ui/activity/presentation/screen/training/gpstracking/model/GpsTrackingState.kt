/*
 * Holds one immutable snapshot of the GPS tracking screen. It covers workout progress figures,
 * location permission and service status, which bottom sheet and confirmation message apply, and
 * heart-rate device, fitzone and club flags. Being a data class, a new state is made by copying an
 * old one with changed fields. The companion's empty value supplies the starting snapshot.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingState
import velrato.android.virtuagym.pro.duplex.R

/**
 * The last three fields have defaults, so callers, including empty, may leave them out and get
 * false. The bottom sheet's kind and its visibility are separate fields, so either can change
 * without the other.
 */
data class GpsTrackingState(
    val activityDefinition: ActivityDefinition?,
    val isLoading: Boolean,
    val workoutState: WorkoutState,
    val bottomSheetType: BottomSheetType,
    val isBottomSheetVisible: Boolean,
    val isHeartRateDeviceBonded: Boolean,
    val isAnyHeartRateDeviceSupported: Boolean,
    val locationPermissionState: LocationPermissionState,
    val isLocationEnabled: Boolean,
    val isFitzoneStarted: Boolean,
    val selectedZone: ZoneItem?,
    val confirmationViewType: ConfirmationViewType,
    val shouldRequestLocationServices: Boolean,
    val workoutDurationSeconds: Long,
    val workoutDistance: Distance?,
    val workoutCalories: Int,
    val workoutLastKnownSpeed: Speed?,
    val workoutAverageSpeed: Speed?,
    val workoutAveragePace: Pace,
    val isFitzoneEnabledInClub: Boolean,
    val isFitpointsEnabledInClub: Boolean,
    val isUserInClub: Boolean,
    val trackingPauses: List<TrainingSessionPauseTimeFrame>,
    val attemptedToConnectHeartRate: Boolean,
    val devicePromotionShopUrl: String?,
    val inAppCalculatedFitpoints: Int,
    val isFitZoneHubToggleEnabled: Boolean,
    val clubSharingState: ClubSharingState,
    val isChangingActivity: Boolean = false,
    val isAutoPauseEnabled: Boolean = false,
    val isClubSharingActive: Boolean = false,
) {

    /**
     * empty starts in INITIAL. STARTED and PAUSED are the only other values.
     */
    enum class WorkoutState {
        INITIAL,
        STARTED,
        PAUSED
    }

    /**
     * NONE is the value empty uses, meaning no sheet kind is chosen.
     */
    enum class BottomSheetType {
        NONE,
        MAP,
        FITZONE_SELECTION,
        CONNECT_DEVICE,
        HEART_RATE_ZONES,
    }

    /**
     * This is finer than granted or denied. It separates an approximate-only grant and a
     * permanently denied precise grant from a full permanent denial. empty starts at DENIED.
     */
    enum class LocationPermissionState {
        GRANTED,
        DENIED,
        ONLY_APPROXIMATE_GRANTED,
        PRECISE_PERMANENTLY_DENIED,
        PERMANENTLY_DENIED
    }

    /**
     * messageResId is null only for NONE. Every other value names a string resource, so a null
     * check tells "no message" apart from the rest.
     */
    enum class ConfirmationViewType(val messageResId: Int?) {
        NONE(null),
        FITZONE_CONNECTED_NOT_STARTED(R.string.fitzone_connected_not_started),
        FITZONE_STARTED(R.string.fitzone_connect_enabled),
        FITZONE_ENDED(R.string.fitzone_connect_disabled),
        BLUETOOTH_UNABLE_TO_CONNECT(R.string.bluetooth_device_not_in_range)
    }

    companion object {
        /**
         * Loading starts true and every count, duration and speed starts at zero. Distance and
         * both speeds are non-null zeros in KM and KPH here, even though their types allow null.
         * Pace starts as Pace(0, 0.0), and trackingPauses starts with no entries.
         */
        val empty = GpsTrackingState(
            activityDefinition = null,
            isLoading = true,
            workoutState = WorkoutState.INITIAL,
            bottomSheetType = BottomSheetType.NONE,
            isBottomSheetVisible = false,
            isHeartRateDeviceBonded = false,
            isAnyHeartRateDeviceSupported = false,
            locationPermissionState = LocationPermissionState.DENIED,
            isLocationEnabled = false,
            isFitzoneStarted = false,
            selectedZone = null,
            confirmationViewType = ConfirmationViewType.NONE,
            shouldRequestLocationServices = false,
            workoutDurationSeconds = 0L,
            workoutDistance = Distance(0F, DistanceUnit.KM),
            workoutCalories = 0,
            workoutLastKnownSpeed = Speed(0F, SpeedUnit.KPH),
            workoutAverageSpeed = Speed(0F, SpeedUnit.KPH),
            workoutAveragePace = Pace(0, 0.0),
            isFitzoneEnabledInClub = false,
            isFitpointsEnabledInClub = false,
            isUserInClub = false,
            trackingPauses = mutableListOf(),
            attemptedToConnectHeartRate = false,
            devicePromotionShopUrl = "",
            inAppCalculatedFitpoints = 0,
            isFitZoneHubToggleEnabled = false,
            clubSharingState = ClubSharingState.INITIAL,
        )
    }
}
