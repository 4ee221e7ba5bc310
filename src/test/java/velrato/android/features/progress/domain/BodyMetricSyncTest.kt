/*
 * Runs the body metric sync task against a local test HTTP server and the test database, then
 * checks both sides. signIn opens the database, registers an account on the server and writes the
 * server URL, the encrypted credentials and user id 7 into the app prefs. Each test seeds metrics
 * locally through BodyMetricDataMapper or remotely through putOnServer, runs sync or sendUnsynced
 * on a task from syncTask(), and compares server.received with the rows stored() reads back. Every
 * metric uses user 7 and the single instant day, so results differ only by type, value and remote
 * id.
 */
package velrato.android.features.progress.domain

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricBatchInteractor
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.domain.sync.bodymetric.DownloadBodyMetric
import velrato.stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BodyMetricSyncTest {

    /**
     * Started as the test instance is built; JUnit builds one instance per test method, so each
     * test gets its own server and request log, and stopServer shuts it down afterwards.
     */
    private val server = StandInServer().start()
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var db: SQLiteDatabase

    @Before
    fun signIn() {
        db = TestDatabase.open()
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putEncryptedString("profile.email", "anna@example.org")
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
        // Value comes before key in this call; 7 is the user id every metric in these tests
        // carries.
        VelratoAppBase.prefs.putInt(7, "profile.userid")
    }

    @After
    fun stopServer() = server.stop()

    /** The sync task wired as the app's component wires it. */
    private fun syncTask(): BodyMetricSyncTask {
        // One UserDetails and one data mapper are shared by the task and its collaborators, while
        // every requester() call builds a separate requester with its own retrofit factory.
        val userDetails = UserDetails()
        val dataMapper = BodyMetricDataMapper()
        fun requester() = BodyMetricRequester().apply {
            monolithRetrofitFactory = MonolithRetrofitFactory().apply {
                context = app
                userCredentialsProvider = UserCredentialsProvider()
                actAsOtherAccountProvider = ActAsOtherAccountProvider()
                certificateTransparencyProvider = CertificateTransparencyProvider()
                appInformationProvider = AppInformationProvider()
            }
            bodyMetricMapper = BodyMetricMapper()
            this.userDetails = userDetails
        }
        return BodyMetricSyncTask().apply {
            bodyMetricSyncInteractor = BodyMetricSyncInteractor().apply { bodyMetricMapper = BodyMetricMapper() }
            bodyMetricBatchInteractor = BodyMetricBatchInteractor().apply { bodyMetricRequester = requester() }
            downloadBodyMetric = DownloadBodyMetric().apply { bodyMetricRequester = requester(); bodyMetricDataMapper = dataMapper }
            syncBus = SyncBus()
            this.userDetails = userDetails
            syncPermissionInteractor = SyncPermissionInteractor().apply {
                this.userDetails = userDetails
                clubFeatures = ClubFeatures()
                actAsOtherAccountProvider = ActAsOtherAccountProvider()
            }
            bodyMetricMapper = BodyMetricMapper()
            userMapper = UserMapper()
            bodyMetricRequester = requester()
            bodyMetricDataMapper = dataMapper
        }
    }

    /** Puts a metric on the server as another device of the user would. */
    private fun putOnServer(json: String): Long {
        val request = Request.Builder().url(server.url + "v0/bodymetric")
            .header("Authorization", okhttp3.Credentials.basic("anna@example.org", "secret"))
            .put(json.toRequestBody("application/json".toMediaType())).build()
        // Takes the id the server assigned from the first "id":digits match in the raw response
        // body, so a body such as {"id":12,...} yields 12; a missing body or field throws.
        return OkHttpClient().newCall(request).execute().use { Regex("\"id\":(\\d+)").find(it.body!!.string())!!.groupValues[1].toLong() }
    }

    /**
     * Rows come back sorted by type so tests can compare by position, with bonemass, fat_mass and
     * weight in that order; generateSequence stops at the first null, when moveToNext runs out,
     * and use closes the cursor.
     */
    private fun stored() = db.rawQuery("SELECT * FROM meltato ORDER BY type", null).use {
        generateSequence { if (it.moveToNext()) BodyMetricMapper().fromCursor(it) else null }.toList()
    }

    private val day = Timestamp.fromMillis(1_772_000_000_000)

    @Test
    fun aSyncSendsNewAndDeletedValuesAndStoresTheServersOwn() = runBlocking {
        val kept = putOnServer("""{"user_id":7,"timestamp":${day.getMillis()},"type":"fat_mass","unit":"kg","value":"20.5","manual":true}""")
        val gone = putOnServer("""{"user_id":7,"timestamp":${day.getMillis()},"type":"musclemass","unit":"kg","value":"30","manual":true}""")
        val dataMapper = BodyMetricDataMapper()
        dataMapper.insert(listOf(BodyMetric(7, "musclemass", 30f, day, "kg", true).apply { remoteId = gone }))
        // At this point only the musclemass row, linked to the server's copy through remoteId, is
        // stored, so it is the only one marked deleted; the two rows inserted next stay live.
        dataMapper.markDeleted(stored())
        dataMapper.insert(listOf(BodyMetric(7, "weight", 80f, day, "kg", true), BodyMetric(7, "bonemass", 3f, day, "kg", true)))

        syncTask().sync(true)

        // The two putOnServer calls are also in server.received; only the task's upload has
        // "meltato" in its body, and single() fails unless exactly one such PUT carried both new
        // values.
        val put = server.received.single { it.method == "PUT" && it.body.contains("\"meltato\"") }
        assertTrue(put.body.contains("\"client_id\""))
        assertTrue(server.received.any { it.path == "v0/bodymetric/batch_delete" && it.body.contains("\"metric_id\":$gone") })
        val local = stored()
        // musclemass is gone after its deletion, and fat_mass, never stored locally, came down
        // from the server; with the type ordering it sits at index 1.
        assertEquals(listOf("bonemass", "fat_mass", "weight"), local.map { it.type })
        assertEquals(kept, local[1].remoteId)
        assertEquals(20.5f, local[1].value)
    }

    @Test
    fun eachNewValueKeepsTheIdTheServerGaveIt() = runBlocking {
        BodyMetricDataMapper().insert(listOf(BodyMetric(7, "weight", 80f, day, "kg", true), BodyMetric(7, "bonemass", 3f, day, "kg", true)))

        syncTask().sendUnsynced()

        // Expecting [2, 1] against the bonemass-then-weight order means weight must end up with id
        // 1 and bonemass with id 2, matching the order the two were inserted rather than the
        // sorted order.
        assertEquals(listOf(2L, 1L), stored().map { it.remoteId })
    }

    @Test
    fun valuesARefusedBatchCarriedStayForTheNextSync() = runBlocking {
        // Acting as another user makes the client refuse writes, as ServerClientTest shows with a
        // 499 for a PUT, so the upload batch is refused.
        VelratoAppBase.prefs.putBoolean("dev.act_as_user", true)
        BodyMetricDataMapper().insert(listOf(BodyMetric(7, "weight", 80f, day, "kg", true)))

        syncTask().sendUnsynced()

        // The refused value keeps a null remote id, which leaves it unsynced for a later run.
        assertEquals(listOf(null), stored().map { it.remoteId })
    }

    @Test
    fun aChangedHeightIsPushedOnceAsAMetric() = runBlocking {
        // Value comes before key here too; the height is 182 and the flag asks for it to be sent.
        VelratoAppBase.prefs.putFloat(182f, "profile.length")
        VelratoAppBase.prefs.putBoolean("profile.need_to_push_height", true)

        syncTask().sync()
        syncTask().sync()

        val heights = server.received.filter { it.method == "PUT" && it.body.contains("\"height\"") }
        assertEquals(1, heights.size)
        // The float is sent in its string form, so 182f appears as "182.0".
        assertTrue(heights.single().body.contains("\"value\":\"182.0\""))
        // The flag is cleared after the first push, which is what keeps the second sync from
        // sending the height again.
        assertFalse(VelratoAppBase.prefs.getBoolean("profile.need_to_push_height"))
    }
}
