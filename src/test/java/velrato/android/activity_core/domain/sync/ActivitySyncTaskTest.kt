/*
 * Drives ActivitySyncTask through ActivitySyncTaskWrapper and ActivitySyncSubscriber against a
 * SyncTestServer, with rows put straight into the activity table. The first run, with the
 * subscriber built with 1, sends new and changed rows by POST and deleted rows by one
 * batch_delete, and downloads nothing. The second run, built with 0 and made after a club feature
 * is set in prefs, stores the server's activities.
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
import rx.Single
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.sync.activity.ActivityBatchInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncSubscriber
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor

/**
 * The user's activities brought in step with the server as the plan and activity pipeline runs
 * the activity sync (ActivitySyncSubscriber over the wrapper), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActivitySyncTaskTest {

    private val sync = SyncTestServer()
    private val path = "v1/activity/instance"

    @After
    fun stopServer() = sync.server.stop()

    /**
     * Each call builds a new ActivityRequester, so the task and the batch interactor hold separate
     * requesters pointed at the same server.
     */
    private fun requester() = ActivityRequester().also {
        it.activityCoreApiClient = ActivityCoreApiClient().also { client -> client.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory }
    }

    /**
     * Each call builds a new task graph, so the two runs share only the database, the prefs and
     * the server.
     */
    private fun wrapper() = ActivitySyncTaskWrapper().also { wrapper ->
        wrapper.activitySyncTask = ActivitySyncTask().also { task ->
            task.activitySyncInteractor = ActivitySyncInteractor().also { it.activityMapper = ActivityMapper() }
            task.syncPermissionInteractor = SyncPermissionInteractor().also {
                it.userDetails = sync.userDetails
                it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
                it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
            }
            task.activityRequester = requester()
            task.activityDataMapper = ActivityDataMapper().also { it.activityMapper = ActivityMapper() }
            task.activityBatchInteractor = ActivityBatchInteractor().also { it.activityRequester = requester() }
        }
    }

    /**
     * Takes raw value tuples in the column order activity_definition_id, remote_id, duration,
     * dirty, deleted.
     */
    private fun insert(values: String) =
        sync.database.execSQL("INSERT INTO activity (activity_definition_id, remote_id, duration, dirty, deleted) VALUES $values")

    @Test
    fun activitiesMadeChangedAndDeletedHereReachTheServerAndItsChangesComeDown() = runBlocking {
        // The server already holds 301 and 302, plus activity 303, which has no local row.
        sync.put("$path/301", """{"act_id":21,"duration":60}""")
        sync.put("$path/302", """{"act_id":22,"duration":60}""")
        sync.put("$path/303", """{"act_id":23,"duration":300}""")
        // Three local cases: definition 20 never sent (no remote id), 301 changed locally to 900 s
        // while the server has 60, and 302 deleted locally.
        insert("(20, NULL, 600, 1, 0), (21, 301, 900, 1, 0), (22, 302, 60, 0, 1)")

        // Single.create runs the subscriber and toBlocking waits for its value, so the checks
        // below see the finished sync.
        Single.create(ActivitySyncSubscriber(wrapper(), 1)).toBlocking().value()

        val sent = sync.requests("POST", path)
        assertEquals(2, sent.size)
        // The new and the changed activity both go to the same POST path. The changed one carries
        // id 301 with the local 900 s.
        assertTrue(sent.any { "\"act_id\":20" in it.body } && sent.any { "\"id\":301" in it.body && "\"duration\":900" in it.body })
        assertTrue(sync.requests("POST", "$path/batch_delete").single().body.contains("\"id\":302"))
        // After sending, no row is dirty, deleted or missing a remote id, and 303 has not come
        // down yet.
        assertEquals(0, sync.count("activity", "dirty = 1 OR deleted = 1 OR remote_id IS NULL"))
        assertEquals(0, sync.count("activity", "remote_id = 303"))

        // This club feature is set in prefs before the second run, and that run is the one that
        // stores 303.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("amount_of_fitness_clubs"))
        Single.create(ActivitySyncSubscriber(wrapper(), 0)).toBlocking().value()

        // The server's 300 s is stored for 303, 302 stays gone, and 301 keeps the 900 s it sent,
        // now no longer dirty.
        assertEquals(1, sync.count("activity", "remote_id = 303 AND duration = 300"))
        assertEquals(0, sync.count("activity", "remote_id = 302"))
        assertEquals(1, sync.count("activity", "remote_id = 301 AND duration = 900 AND dirty = 0"))
    }
}
