/*
 * Checks that DownloadActivities, run to completion through Single.create, stores the server's
 * activities, removes local rows the server no longer has, and records the activity sync time. The
 * test serves three activities and downloads them. It then deletes one directly on the server,
 * changes another, and downloads again.
 */
package velrato.android.activity_core.domain.sync

import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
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
import velrato.android.activity_core.domain.sync.activity.DownloadActivities
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncTestServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class DownloadActivitiesTest {

    private val sync = SyncTestServer()
    private val path = "v1/activity/instance"

    @After
    fun stopServer() = sync.server.stop()

    private fun download() = DownloadActivities().also {
        it.activityRequester = ActivityRequester().also { requester ->
            requester.activityCoreApiClient = ActivityCoreApiClient().also { client ->
                client.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory
            }
        }
        it.activityDataMapper = ActivityDataMapper().also { mapper -> mapper.activityMapper = ActivityMapper() }
    }

    @Test
    fun `downloaded activities are stored, those deleted on the server removed, and the download time kept`() {
        // The three activities carry different sets of fields: one has sets, one has only a
        // planned time, and one has just a definition. All three must be stored.
        sync.put(path, """{"id":301,"act_id":11,"duration":600,"kcal":80,"done":1,"sets":[{"amount":12,"weight":40}]}""")
        sync.put(path, """{"id":302,"act_id":12,"planned_for":1700000000}""")
        sync.put(path, """{"id":303,"act_id":13}""")
        Single.create(download()).toBlocking().value()
        assertEquals(3, sync.count("activity"))

        // The delete goes straight to the server over HTTP with basic auth from the SyncTestServer
        // credentials, bypassing the app's code, so the app can only learn of it through the next
        // download.
        val delete = Request.Builder().url(sync.server.url + "$path/303")
            .header("Authorization", Credentials.basic(SyncTestServer.EMAIL, SyncTestServer.PASSWORD)).delete().build()
        OkHttpClient().newCall(delete).execute().close()
        // Putting 301 again replaces it on the server with 900 s and 120 kcal. The second download
        // must overwrite the local row and leave it not dirty.
        sync.put(path, """{"id":301,"act_id":11,"duration":900,"kcal":120,"done":1}""")
        Single.create(download()).toBlocking().value()

        assertEquals(2, sync.count("activity"))
        assertEquals(1, sync.count("activity", "remote_id = 301 AND duration = 900 AND dirty = 0"))
        assertEquals(0, sync.count("activity", "remote_id = 303"))
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY).getMillis() > 0)
    }
}
