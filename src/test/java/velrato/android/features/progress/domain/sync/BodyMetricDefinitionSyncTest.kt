/*
 * Builds BodyMetricDefinitionSyncTask by hand around a SyncTestServer harness, serves definitions
 * through sync.put, runs sync(true) under runBlocking and reads the results back through
 * BodyMetricDefinitionRepository by key. The task downloads only when the PROGRESS_TRACKER club
 * feature is enabled in prefs, and a failed download leaves previously stored definitions in
 * place.
 */
package velrato.android.features.progress.domain.sync

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.features.progress.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncInteractor
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncTask

/**
 * The body metric definitions: downloaded from the server stand-in in place of the stored ones,
 * for the progress screens to read by metric type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BodyMetricDefinitionSyncTest {

    /**
     * A new harness per test instance, providing the server, context, user details and retrofit
     * client the task is wired with.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /** The task as the fitness component builds it. */
    private fun syncTask() = BodyMetricDefinitionSyncTask().also { task ->
        task.bodyMetricDefinitionSyncInteractor = BodyMetricDefinitionSyncInteractor()
        task.syncPermissionInteractor = SyncPermissionInteractor().also {
            it.userDetails = sync.userDetails
            // ClubFeatures shares the harness's context and user details with the permission check
            // built around it.
            it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
        task.bodyMetricDefinitionRequester = BodyMetricDefinitionRequester().also {
            // The requester reuses the harness's monolith factory, so its requests go to the
            // harness server and show up in sync.requests.
            it.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory
        }
        task.bodyMetricDefinitionDataMapper = BodyMetricDefinitionDataMapper()
        task.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper()
    }

    /**
     * A fresh repository per lookup; it returns null when no definition with that key is stored.
     */
    private fun definition(key: String) = runBlocking {
        BodyMetricDefinitionRepository().also { it.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper() }.getBodyMetricDefinition(key)
    }

    /**
     * The permission check looks for PROGRESS_TRACKER in this prefs set; the second test leaves it
     * out and expects no download request at all.
     */
    private fun progressTrackerEnabled() = VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("PROGRESS_TRACKER"))

    @Test
    fun theServersDefinitionsAreStoredByMetricType() {
        progressTrackerEnabled()
        sync.put("v1/bodymetric/definition/1", """{"key":"bonemass","unit":"kg","visible":1,"pro":1}""")
        // visible and pro arrive as 1 and 0 and are read back as booleans; an empty unit string is
        // accepted.
        sync.put("v1/bodymetric/definition/2", """{"key":"visceralfat","unit":"","visible":0,"pro":0}""")

        runBlocking { syncTask().sync(true) }

        val boneMass = definition("bonemass")!!
        // The JSON has no id field; the expected 1 is the last segment of the path it was put at.
        assertEquals(1L, boneMass.id)
        assertEquals("kg", boneMass.unit.value)
        assertTrue(boneMass.isVisible && boneMass.isProMetric)
        assertEquals(false, definition("visceralfat")!!.isVisible)
        // Only definitions the server sent are stored, so an unknown key gives null.
        assertNull(definition("height"))
    }

    @Test
    fun withoutTheProgressTrackerNothingIsDownloaded() {
        sync.put("v1/bodymetric/definition/1", """{"key":"bonemass","unit":"kg","visible":1,"pro":0}""")

        runBlocking { syncTask().sync(true) }

        assertNull(definition("bonemass"))
        assertTrue(sync.requests("GET", "v1/bodymetric/definition").isEmpty())
    }

    @Test
    fun aFailedDownloadFailsTheSyncAndKeepsTheStoredDefinitions() {
        progressTrackerEnabled()
        sync.put("v1/bodymetric/definition/1", """{"key":"bonemass","unit":"kg","visible":1,"pro":0}""")
        runBlocking { syncTask().sync(true) }
        // With a wrong stored password the next download is expected to fail.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")

        // runCatching around runBlocking turns the exception thrown by the sync into a value to
        // assert on.
        val failure = runCatching { runBlocking { syncTask().sync(true) } }.exceptionOrNull()

        assertTrue(failure != null)
        // The definition stored by the first sync is still readable after the failed one.
        assertEquals("kg", definition("bonemass")!!.unit.value)
    }
}
