/*
 * Tests the settings overview composable inside a ComposeTestHost, with its view model wired by
 * hand. The wiring covers user details, club features, a sync worker manager, and a session
 * handler whose cleaner only counts calls. Each test signs a user in before building the host,
 * clicks nodes by text, then checks the counter, the started activity intent or the work manager's
 * unique work. The view model is built inside remember during the first composition, because it
 * needs the host activity as its context.
 */
package velrato.android.virtuagym.presentation.screen.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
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
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.compose.ComposeTestHost
import velrato.android.common.domain.sync.worker.awaitEnd
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewViewModel

/**
 * The settings overview: log out (after its confirmation) ends the session and goes back to the
 * app's start; sync now runs the full sync and shows why it failed; internal users get the admin
 * settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class SettingsOverviewTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A single manager shared by the provider, the view model and the session handler, so they all
     * enqueue on the same work manager.
     */
    private val manager = SyncWorkerManager().also { it.context = app }
    /**
     * Incremented by the cleaner built in overview() each time user data is cleared.
     */
    private var cleared = 0
    /**
     * Assigned during the host's first composition.
     */
    private lateinit var viewModel: SettingsOverviewViewModel

    private lateinit var workManager: androidx.work.WorkManager

    @Before
    fun signedIn() {
        TestDatabase.open()
        // Kept so the sync test can await and query the enqueued work.
        workManager = TestWorkManager.start(app)
        signIn("ann@example.org", "secret")
    }

    /** The overview as the settings graph builds it, on a screen of its own. */
    private fun overview() = ComposeTestHost {
        val activity = LocalContext.current as Activity
        // remember keeps one view model across recompositions of the host.
        viewModel = remember {
            val userDetails = UserDetails().also { it.context = activity; it.resourceRetriever = ResourceRetrieverImpl(activity) }
            val provider = SettingsOverviewProvider().also {
                it.userDetails = userDetails
                it.syncWorkerManager = manager
                it.connectionOverviewModel = ConnectionOverviewModel()
                it.clubFeatures = ClubFeatures().also { features -> features.userDetails = userDetails; features.context = activity }
            }
            val sessionHandler = FitnessSessionHandler().also {
                it.syncWorkerManager = manager
                // This cleaner only increments cleared, so a logout can be counted.
                it.cleaner = object : Cleaner {
                    override suspend fun clearUserData() { cleared++ }
                }
            }
            // The initial state is built by the provider before the view model gets it. Analytics
            // receives a UserDetails of its own.
            SettingsOverviewViewModel(
                provider.buildState(), ExternalActionHandler().also { it.context = activity }, manager, sessionHandler,
                Navigator(activity), provider, ResourceRetrieverImpl(activity), AnalyticsInteractor(activity).also { interactor -> interactor.userDetails = UserDetails() }
            )
        }
        val navController = rememberNavController()
        // A one-route graph, so the screen still gets a working nav controller.
        NavHost(navController, startDestination = "overview") {
            composable("overview") { SettingsOverviewScreen(viewModel, navController) {} }
        }
    }

    @Test
    fun logOutEndsTheSessionAndOpensTheStart() {
        val host = overview()

        // Opens the confirmation dialog.
        host.click(host.byText("Log out"))
        assertTrue(host.texts().contains("Do you want to log out?"))
        // Log out now appears twice; the last match is the dialog's confirm button.
        host.click(host.nodes().last { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "Log out" } == true })

        // The user data was cleared exactly once.
        assertEquals(1, cleared)
        val started = shadowOf(host.activity).nextStartedActivity
        // Only the CLEAR_TASK bit is compared, so other flags on the start intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertTrue(host.activity.isFinishing)
    }

    @Test
    fun syncNowRunsTheFullSyncAndAFailureShowsItsError() {
        // The server refuses the stored password, so the sync fails with the error that it stores.
        val sync = SyncTestServer()
        // With this stored password the server answers unauthorized, and the sync fails.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")
        val host = overview()

        host.click(host.byText("Sync now"))
        // The sync is enqueued, run and its end shown on the main thread in turn: wait for the message.
        val message = "Error: Unauthorized Please try again later."
        // Up to 250 rounds of waiting for enqueued work to end, idling the host and sleeping 20
        // ms. The loop stops as soon as the message shows.
        for (attempt in 1..250) {
            if (host.texts().contains(message)) break
            workManager.awaitEnd()
            host.idle()
            Thread.sleep(20)
        }
        sync.server.stop()

        // Exactly one work entry under the default sync's unique name, so one tap enqueued one
        // sync.
        assertEquals(1, workManager.getWorkInfosForUniqueWork(velrato.android.common.domain.sync.worker.SyncType.DEFAULT.type).get().size)
        assertTrue(host.texts().contains(message))
    }

    @Test
    fun onlyInternalUsersGetTheAdminSettings() {
        // The account signed in by the setup does not get the admin entry.
        assertFalse(overview().texts().contains("Admin settings"))

        // After signing in with another account, the overview built next shows the admin entry.
        signIn("bo@company.example", "secret")
        val host = overview()
        host.click(host.byText("Admin settings"))

        val started = shadowOf(host.activity).nextStartedActivity
        assertEquals(Navigator.ADMIN_SETTINGS, started.component?.className)
        // The admin screen is started with the login sync worker type in its extras.
        assertEquals(FitnessSyncWorkerType.LOGIN_SYNC.type, started.getSerializableExtra("extra_sync_worker_type"))
    }
}
