/*
 * Runs the GPS tracking screen under Robolectric against a test database. Setup seeds a signed-in
 * user 77, a client weight and one GPS-trackable "Running" definition, then grants location access
 * and Play services metadata. The tests drive the screen through its view model, its Compose
 * semantics nodes and its classic views. Instead of running the GPS and heart-rate session
 * services, they write to the static state flows those services expose, which the screen observes,
 * and each test resets those flows so no state carries into the next test. Loading and
 * recomposition happen asynchronously, so the checks go through waitFor, which idles the main
 * looper until a condition holds or 20 seconds of real time have passed.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.compose.resetComposeMainDispatcher
import velrato.android.gps_tracking.domain.model.GpsSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState.LocationPermissionState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackingClickAction
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.HeartRateBoxViewListener
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.pauseWorkout
import java.time.Duration

/** An outdoor workout tracked by GPS, as a member does it on the GPS screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class GpsTrackerActivityTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets a freshly opened
     * database.
     */
    private val database = TestDatabase.open()
    private val application = RuntimeEnvironment.getApplication()
    /**
     * Kept so tearDown can take the activity down. It stays null in a test that never calls
     * open().
     */
    private var controller: ActivityController<GpsTrackerActivity>? = null

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        // The session flow is static, so it is reset before the screen is created and reads it.
        GpsTrackingSessionService.sessionState.value = GpsSessionState()
        // The profile user and the selected coach client are both 77, which is the user_id the
        // saved training session is checked against.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).putInt("selected_coach_client.user_id", 77).apply()
        // This preference helper takes the value first and the key second, the reverse of
        // putBoolean.
        VelratoAppBase.prefs.putFloat(80f, "selected_coach_client.weight")
        // The one activity definition the screen loads: id 300, named "Running", GPS-trackable,
        // with distance, a MET of 8 and not deleted.
        database.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, 300L); put(ActivityDefinitionTable.NAME, "Running"); put(ActivityDefinitionTable.TYPE, 1)
            put(ActivityDefinitionTable.GPS_TRACKABLE, 1); put(ActivityDefinitionTable.HAS_DISTANCE, 1); put(ActivityDefinitionTable.MET, 8f)
            put(ActivityDefinitionTable.DELETED, 0)
        })
        // Location services are on, so once the permission is granted the screen can start the
        // session service.
        shadowOf(application.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // The map checks the Play services version the app declares (see README, Build and test).
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).applicationInfo!!
        // Keeps any existing metadata bundle, or creates one, and adds the Play services version
        // to it.
        info.metaData = (info.metaData ?: android.os.Bundle()).apply {
            putInt("com.google.android.gms.version", com.google.android.gms.common.GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)
        }
    }

    @After
    fun tearDown() {
        // The safe calls make this a no-op when open() was never called. Otherwise the activity is
        // paused, stopped and destroyed.
        controller?.pause()?.stop()?.destroy()
        // Resets the static session flow again so a finished or paused workout does not carry over
        // into the next test.
        GpsTrackingSessionService.sessionState.value = GpsSessionState()
    }

    /**
     * The theme is set on the activity before setup() runs its lifecycle up to resume, because the
     * screen inflates its views during creation.
     */
    private fun open(): GpsTrackerActivity {
        val controller = Robolectric.buildActivity(GpsTrackerActivity::class.java)
        this.controller = controller
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    /**
     * Runs the main looper for 50 ms plus the given seconds, so work posted with a short delay
     * still runs when seconds is 0.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50 + seconds * 1000))

    /** The screen's Compose nodes. */
    private fun nodes(activity: GpsTrackerActivity): List<SemanticsNode> {
        // Searches the view tree depth first for views that are Compose roots and does not look
        // inside a root once it finds one.
        fun roots(view: View): List<RootForTest> = (view as? RootForTest)?.let { listOf(it) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: emptyList()
        // Merging is off, so every text node and every clickable node can be found on its own.
        return roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    /**
     * Returns the first HeartRateBoxView found in a depth-first walk, or null if there is none.
     */
    private fun heartRateBox(view: View): HeartRateBoxView? = view as? HeartRateBoxView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { heartRateBox(group.getChildAt(it)) } }

    private fun waitFor(done: () -> Boolean) {
        // The limit uses real time because the screen's loading can run on other threads, which
        // the looper clock does not move.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            // Sleeping between idles gives background work a chance to finish and post its results
            // back.
            Thread.sleep(10)
        }
        // Rechecks the condition after the loop, so the test fails with "timed out" only if it
        // still does not hold.
        assertTrue("timed out", done())
    }

    @Test
    fun `a started workout counts time and distance, pauses, and is saved as a training session at the finish`() {
        // Both location permissions are granted before the screen opens, so it starts in the
        // granted state.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = open()
        val model = activity.viewModel
        // The definition is loaded asynchronously, so the test waits for it before reading any
        // state.
        waitFor { model.state.value.activityDefinition != null }
        assertEquals("Running", model.state.value.activityDefinition!!.name)
        assertEquals(LocationPermissionState.GRANTED, model.state.value.locationPermissionState)
        // With the permission and location on, the session service follows the position.
        assertEquals(GpsTrackingSessionService::class.java.name, shadowOf(application).nextStartedService.component!!.className)

        // The start button's action: the workout runs and the service records.
        GpsTrackingClickAction(model, activity, model.state.value, 3).invoke()
        assertEquals(GpsTrackingState.WorkoutState.STARTED, model.state.value.workoutState)
        assertEquals(GpsTrackingSessionService.ACTION_ACTIVATE_RECORDING, shadowOf(application).nextStartedService.action)
        // The recording started ten minutes (600 000 ms) earlier.
        val start = Timestamp.Factory.fromMillis(System.currentTimeMillis() - 600_000)
        // Puts the service's state in place as if the service had published it: active, with that
        // start time and 2500 m covered.
        GpsTrackingSessionService.sessionState.value =
            GpsTrackingSessionService.sessionState.value.copy(isActive = true, startTimestamp = start, distance = 2500f)
        // One second of idling lets the screen pick up the new state. The duration is 600 or 601
        // depending on where the second boundary falls.
        idle(1)
        val shown = model.state.value
        assertTrue(shown.workoutDurationSeconds in 600L..601L)
        // 2500 m is shown as 2.5 km.
        assertEquals(2.5f, shown.workoutDistance!!.value)
        assertEquals(DistanceUnit.KM, shown.workoutDistance!!.unit)
        assertTrue(shown.workoutCalories > 0)

        // Paused: the figures stand still and the service records no route.
        pauseWorkout(model)
        assertEquals(GpsTrackingState.WorkoutState.PAUSED, model.state.value.workoutState)
        assertTrue(GpsTrackingSessionService.sessionState.value.isWorkoutPaused)
        // The service reports 3000 m while paused, but the shown figure stays at 2.5.
        GpsTrackingSessionService.sessionState.value = GpsTrackingSessionService.sessionState.value.copy(distance = 3000f)
        idle(2)
        assertEquals(2.5f, model.state.value.workoutDistance!!.value)

        // Finished (the button's tap): the activity is logged as done with the distance, in a training session of the user.
        fun finish() = nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "gps_finish" }
        // The finish button is found by its test tag, and its click action is invoked directly.
        waitFor { finish() != null }
        finish()!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Saving runs before the activity finishes, so the database is read only after it is
        // finishing.
        waitFor { activity.isFinishing }
        // Reads the first training session row as its id and user.
        val session = database.rawQuery("SELECT id, user_id FROM training_session", null).use { it.moveToFirst(); it.getString(0) to it.getLong(1) }
        assertEquals(77L, session.second)
        // The activity row points to that session and is marked finished, with 3.0 as its
        // distance. That is the 3000 m the service reported during the pause, even though the
        // screen kept showing 2.5.
        database.rawQuery("SELECT training_session_id, finished, distance FROM activity", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(session.first, it.getString(0))
            assertEquals(1, it.getInt(1))
            assertEquals(3.0f, it.getFloat(2), 0.01f)
        }
        assertTrue(activity.isFinishing)
        // Finishing puts the shared session state back to its default.
        assertEquals(GpsSessionState(), GpsTrackingSessionService.sessionState.value)
    }

    @Test
    fun `the top bar names the workout or its pause, its location icon opens the map sheet, and close leaves the screen`() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = open()
        val model = activity.viewModel
        waitFor { model.state.value.activityDefinition != null }
        fun nodes() = nodes(activity)
        // Finds the first node whose text includes exactly the given string.
        fun title(text: String) = nodes().firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // The node described as the top-left action is not itself clickable, so the close button
        // is taken as its parent.
        fun close() = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("top_left_action") == true }?.parent
        // The top bar's action: the clickable on the title's line that isn't the close button.
        fun location(): SemanticsNode {
            // The bar's title is either the screen title or "paused", depending on the workout
            // state.
            val bar = title(activity.getString(R.string.track_cardio_screen_title)) ?: title(activity.getString(R.string.paused))!!
            // single() requires exactly one clickable on the title's line to the right of the
            // title, and it throws if none or several match.
            return nodes().single {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top < bar.boundsInRoot.bottom &&
                    it.boundsInRoot.left > bar.boundsInRoot.right
            }
        }
        // Invokes the node's click action directly, without any touch events.
        fun click(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!.invoke()

        // Before the start: the screen's title, a close button, and no map sheet to open yet.
        waitFor { title(activity.getString(R.string.track_cardio_screen_title)) != null && close() != null }
        // Before the start, the location icon exists but is marked disabled.
        assertTrue(location().config.contains(SemanticsProperties.Disabled))

        // Started: no close button; the location icon opens the map sheet.
        GpsTrackingClickAction(model, activity, model.state.value, 3).invoke()
        // Marks the session as active from now, as the service would after the start.
        GpsTrackingSessionService.sessionState.value = GpsTrackingSessionService.sessionState.value.copy(isActive = true, startTimestamp = Timestamp.Factory.now())
        // Any sheet left open is hidden, so a visible sheet afterwards can only come from the
        // location click.
        model.hideBottomSheet()
        // Once started, the close button is gone and the location icon is enabled.
        waitFor { close() == null && !location().config.contains(SemanticsProperties.Disabled) }
        click(location())
        waitFor { model.state.value.isBottomSheetVisible }
        assertEquals(GpsTrackingState.BottomSheetType.MAP, model.state.value.bottomSheetType)
        model.hideBottomSheet()

        // Paused: the title says so, and close leaves the screen.
        pauseWorkout(model)
        // When paused, the title switches to the paused text and the close button returns.
        waitFor { title(activity.getString(R.string.paused)) != null && close() != null }
        click(close()!!)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `a location permission answer sets what the map can show`() {
        // No permission is granted here, so the answers below are the only source of the
        // permission state.
        val activity = open()
        val model = activity.viewModel
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val denied = PackageManager.PERMISSION_DENIED
        val granted = PackageManager.PERMISSION_GRANTED

        // Passes both permissions as granted, which sets the state to GRANTED.
        model.onLocationPermissionResult(PermissionResult(permissions, intArrayOf(granted, granted)), activity, permissions)
        assertEquals(LocationPermissionState.GRANTED, model.state.value.locationPermissionState)
        // Only the approximate location, and the system asks no more for the precise one.
        model.onLocationPermissionResult(PermissionResult(permissions, intArrayOf(denied, granted)), activity, permissions)
        assertEquals(LocationPermissionState.PRECISE_PERMANENTLY_DENIED, model.state.value.locationPermissionState)
        // Nothing granted after asking before, and no rationale left: denied for good, asked once more.
        model.onLocationPermissionResult(PermissionResult(permissions, intArrayOf(denied, denied)), activity, permissions)
        assertEquals(LocationPermissionState.PERMANENTLY_DENIED, model.state.value.locationPermissionState)
        // The permanent denial is also recorded as handled.
        assertTrue(model.permanentDenialHandled)
    }

    @Test
    fun `the accuracy button opens the location settings once the permission is granted, else the app's settings`() {
        val activity = open()
        val model = activity.viewModel
        waitFor { model.state.value.activityDefinition != null }
        // Without the permission, the button opens the app's own details page in the system
        // settings.
        model.onImproveLocationAccuracyClicked(activity)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // With the permission, the screen is asked to open the location settings.
        model.setLocationPermissionState(LocationPermissionState.GRANTED)
        model.onImproveLocationAccuracyClicked(activity)
        // With the permission, the button does not start an activity. It sets a flag asking the
        // screen to request location services.
        assertTrue(model.state.value.shouldRequestLocationServices)
    }

    @Test
    fun `the heart-rate box's start ends a running FitZone sharing with a banner, else offers the FitZone sheet`() {
        val activity = open()
        val model = activity.viewModel
        // With no heart-rate connection, starting from the box opens the FitZone selection sheet.
        HeartRateBoxViewListener(model, HeartRateSessionState(), model.state.value, activity).onStarted()
        assertEquals(GpsTrackingState.BottomSheetType.FITZONE_SELECTION, model.state.value.bottomSheetType)
        assertTrue(model.state.value.isBottomSheetVisible)

        model.hideBottomSheet()
        // With a heart-rate connection, the same start ends club sharing, shows the FitZone-ended
        // banner and leaves no sheet open.
        model.setHeartRateConnected(true)
        HeartRateBoxViewListener(model, HeartRateSessionState(), model.state.value, activity).onStarted()
        assertEquals(GpsTrackingState.ConfirmationViewType.FITZONE_ENDED, model.state.value.confirmationViewType)
        assertFalse(model.state.value.isClubSharingActive)
        assertFalse(model.state.value.isBottomSheetVisible)
        model.dismissConfirmationMessage()
        // After dismissal, the confirmation type has no message left.
        assertNull(model.state.value.confirmationViewType.messageResId)
    }

    @Test
    fun `the heart-rate box shows the recording session's heart rate and time`() {
        val activity = open()
        // Waits until the screen has finished loading before writing the heart-rate state.
        waitFor { !activity.viewModel.state.value.isLoading }
        // A static flow that the box observes. The finally block resets it even when an assertion
        // fails.
        val session = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState
        // The session started 125 s ago.
        val start = System.currentTimeMillis() - 125_000
        try {
            session.value = HeartRateSessionState(
                bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING,
                heartRates = listOf(HeartRate(120, Timestamp.Factory.now())),
                startTimestamp = Timestamp.Factory.fromMillis(start),
            )
            // Reads a text view inside the heart-rate box, or null while the box is not there yet.
            fun text(id: Int) = heartRateBox(activity.window.decorView)?.findViewById<TextView>(id)?.text?.toString()
            waitFor { text(R.id.heart_rate_text_value) == "120" }
            // Converts the mm:ss timer to seconds: for example "02:05" becomes 2 × 60 + 5 = 125.
            val shown = text(R.id.timer_text_value)!!.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
            // Whole seconds of the start and of now: at most one more than the time since the start.
            assertTrue("shown $shown s", shown in 125..(System.currentTimeMillis() - start) / 1000 + 1)

            // A tap on the box's zones explains them.
            heartRateBox(activity.window.decorView)!!.findViewById<View>(R.id.heart_rate_layout)!!.performClick()
            assertEquals(GpsTrackingState.BottomSheetType.HEART_RATE_ZONES, activity.viewModel.state.value.bottomSheetType)
        } finally {
            session.value = HeartRateSessionState()
        }
    }

    @Test
    fun `without a paired strap a tap on the heart-rate box offers the device sheet, and a strap not found shows a banner`() {
        val activity = open()
        val model = activity.viewModel
        fun box() = heartRateBox(activity.window.decorView)?.findViewById<View>(R.id.heart_rate_layout)
        // The box's click listener is attached after loading, so the test waits for it before
        // tapping.
        waitFor { box()?.hasOnClickListeners() == true }
        // With no paired strap, a tap on the box opens the connect-device sheet.
        box()!!.performClick()
        assertEquals(GpsTrackingState.BottomSheetType.CONNECT_DEVICE, model.state.value.bottomSheetType)
        assertTrue(model.state.value.isBottomSheetVisible)
        model.hideBottomSheet()

        val session = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState
        try {
            // Reports the strap as not found.
            session.value = HeartRateSessionState(bluetoothSessionState = HeartRateSessionState.BluetoothSessionState.DEVICE_NOT_FOUND)
            val banner = activity.getString(R.string.bluetooth_device_not_in_range)
            // The not-in-range banner appears as a text node among the screen's Compose nodes.
            waitFor { nodes(activity).any { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == banner } == true } }
            assertEquals(GpsTrackingState.ConfirmationViewType.BLUETOOTH_UNABLE_TO_CONNECT, model.state.value.confirmationViewType)
            // The session is reset, ready for another try.
            assertEquals(HeartRateSessionState(), session.value)
        } finally {
            session.value = HeartRateSessionState()
        }
    }
}
