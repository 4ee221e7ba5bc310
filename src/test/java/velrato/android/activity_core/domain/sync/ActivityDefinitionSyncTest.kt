/*
 * Runs ActivityDefinitionSyncTask, wired by hand, against a SyncTestServer, then checks what it
 * stores and which endpoints it requests. The server serves definitions under the club, platform
 * and mine paths. The task writes them to activity_definition, writes their instructions to
 * activity_instruction, and records a last sync time per kind through CommonSyncTimestampTracker.
 * The second test presets those times before running the task.
 */
package velrato.android.activity_core.domain.sync

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncInteractor
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncTestServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActivityDefinitionSyncTest {

    /**
     * Each test instance makes a new SyncTestServer, and stopServer stops it after every test.
     */
    private val sync = SyncTestServer()
    private val definitions = "v1/activity/definition/"

    @After
    fun stopServer() = sync.server.stop()

    /** The activity definition sync task as the fitness component builds it. */
    private fun task() = ActivityDefinitionSyncTask().also { task ->
        task.activityDefinitionSyncInteractor = ActivityDefinitionSyncInteractor()
        task.activityDefinitionDataMapper = ActivityDefinitionDataMapper()
        task.activityDefinitionApiRepository = ActivityDefinitionApiRepository().also {
            it.activityDefinitionMapper = ActivityDefinitionMapper()
            // Only the Retrofit factory comes from the test server, so every request the task
            // makes goes to that server.
            it.activityCoreApiClient = ActivityCoreApiClient().also { client ->
                client.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory
            }
        }
    }

    @Test
    fun `the club's, the platform's and the user's own definitions are stored with their instructions`() {
        // The club definition's name contains a hyphen, brackets and a doubled space. The expected
        // search_name 'Pushup wide' shows those characters dropped and the spaces collapsed to
        // one.
        sync.put(definitions + "club", """{"id":11,"name":"Push-up  (wide)","club_id":5,"instructions":["Hands wide","Lower slowly","Push up"]}""")
        sync.put(definitions + "platform", """{"id":12,"name":"Running","type":1}""")
        // Three definitions, one per kind, give the three activity_definition rows counted below.
        sync.put(definitions + "mine", """{"id":13,"name":"My stretch"}""")

        runBlocking { task().sync() }

        assertEquals(3, sync.count("activity_definition"))
        assertEquals(1, sync.count("activity_definition", "id = 11 AND search_name = 'Pushup wide'"))
        assertEquals(3, sync.count("activity_instruction", "activity_definition_id = 11"))
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB).getMillis() > 0)

        // A second run over the same served data must still leave three instructions for
        // definition 11, so instructions are not appended again on each run.
        runBlocking { task().sync() }
        assertEquals(3, sync.count("activity_instruction", "activity_definition_id = 11"))
    }

    @Test
    fun `outside a club the platform's and the user's own definitions are asked for once a week, the club's every time`() {
        // With the primary club preference removed, updateSyncTimestamp is given the current time
        // and a null club, and the mine time is set to the same instant in seconds. After the run
        // the club path is requested once, while platform and mine are not requested at all.
        VelratoAppBase.prefs.removePreference("profile.primary_club")
        val now = Timestamp.currentTimestamp
        ActivityDefinitionSyncInteractor().updateSyncTimestamp(now, null)
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE, Timestamp.fromSeconds(now))

        runBlocking { task().sync() }

        assertEquals(1, sync.requests("GET", definitions + "club").size)
        assertTrue(sync.requests("GET", definitions + "platform").isEmpty())
        assertTrue(sync.requests("GET", definitions + "mine").isEmpty())
    }
}
