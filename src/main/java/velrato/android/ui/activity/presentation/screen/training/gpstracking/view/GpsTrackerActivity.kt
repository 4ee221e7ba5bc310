/*
 * onCreate injects the fields and starts loading the view model, selecting the incoming activity
 * first when one was passed. It then asks for the permission if it is missing, sets the Compose
 * content, and watches the state for the moment permission and location are both available.
 * onResume refreshes those two inputs on every return to the screen. googleMap stays null until
 * something assigns it, and both enableMyLocation and the observer from initializeLocationObserver
 * do nothing while it is null.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.gps_tracking.domain.model.GpsPoint
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * The GPS workout screen: it asks for the location permission, follows the position on the map
 * once it is granted and location is on, and hosts [GpsTrackerScreen] with its view model. An
 * activity picked elsewhere comes in as [EXTRA_ACTIVITY_DEFINITION_LOCAL_ID].
 */
class GpsTrackerActivity : FitnessBaseActivity() {

    /**
     * Filled by the injection in onCreate; reading any of them before it throws.
     */
    @Inject lateinit var viewModel: GpsTrackingViewModel
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var navigatorExternalDevices: NavigatorExternalDevices
    @Inject lateinit var navigator: Navigator

    /** The position is followed at most once per screen. */
    var isLocationObserverStarted = false

    var googleMap: GoogleMap? = null

    /** The positions the tracking service receives. */
    val locationFlow: Flow<GpsPoint>
        get() = GpsTrackingSessionService.sessionState.map { it.lastGpsPoint }.filterNotNull().distinctUntilChanged()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any use of viewModel below, which is uninitialised until now.
        Injector.activityComponent(this).inject(this)
        // A missing extra yields -1, which the check below treats as no preselection.
        val selectedActivityLocalId = intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_LOCAL_ID, -1)
        lifecycleScope.launch {
            // Both calls run in one coroutine, so the selection call returns before onLoad starts.
            if (selectedActivityLocalId >= 0) viewModel.changeSelectedActivity(selectedActivityLocalId)
            viewModel.onLoad()
        }
        // Asked once here; a grant given later is picked up in onResume.
        if (!hasLocationPermission()) viewModel.requestLocationPermission(this)
        setContent {
            FitnessAppTheme {
                GpsTrackerScreen(
                    viewModel, this, durationFormatter, Modifier, {}, {}, imageLoader, navigatorExternalDevices, navigator,
                )
            }
        }
        // Once the permission is granted and location is on, the session service follows the
        // position (kind 0).
        lifecycleScope.launch {
            // distinctUntilChanged turns this into edge detection. For example, granted with
            // location off emits false, and switching location on emits true and invokes once.
            // Further state changes that keep it true invoke nothing, while turning location off
            // and then on invokes again.
            viewModel.state
                .map { it.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED && it.isLocationEnabled }
                .distinctUntilChanged()
                .collect { if (it) GpsTrackerActionLambda(this@GpsTrackerActivity, 0).invoke() }
        }
    }

    override fun onResume() {
        super.onResume()
        // A null service counts as location being off.
        val locationManager = getSystemService(LocationManager::class.java)
        viewModel.updateState(viewModel.state.value.copy(isLocationEnabled = locationManager?.isLocationEnabled == true))
        // Only ever raises the state to GRANTED; a permission revoked while away is not written
        // back here.
        if (hasLocationPermission()) viewModel.setLocationPermissionState(GpsTrackingState.LocationPermissionState.GRANTED)
    }

    /** Shows the user's position on the map, when the permission allows. */
    fun enableMyLocation() {
        if (hasLocationPermission()) {
            // The check above already confirms the permission, so the missing-permission warning
            // is suppressed.
            @Suppress("MissingPermission")
            googleMap?.isMyLocationEnabled = true
        }
    }

    /**
     * Only fine location counts; coarse-only access reads as no permission.
     */
    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    companion object {
        /**
         * Read as a long in onCreate; any value below zero is ignored.
         */
        const val EXTRA_ACTIVITY_DEFINITION_LOCAL_ID = "extra_activity_definition_local_id"

        /** Moves the map to each new position. */
        fun initializeLocationObserver(activity: GpsTrackerActivity): (GpsPoint) -> Unit = { point ->
            activity.googleMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(point.latitude, point.longitude)))
        }
    }
}
