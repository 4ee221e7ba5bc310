/*
 * Runs VideoOnDemandSyncTask against the local test server, whose videoOnDemand map supplies the
 * categories, difficulties and videos it serves. setUp opens the test database, points server_url
 * at the server and seeds one category, one difficulty and two videos. The tests call
 * sync(...).toBlocking().value(), expected to return the number of videos stored, then read the
 * video_on_demand table and the option sets the sync writes into prefs.
 */
package velrato.android.features.vod

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import velrato.android.features.vod.domain.sync.DownloadVideoOnDemandContent
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class VideoOnDemandSyncTest {

    private val server = StandInServer().start()

    // Built as DaggerFitnessApplicationComponent.getVideoOnDemandSyncTask builds it.
    private val task = VideoOnDemandSyncTask().apply {
        syncPermissionInteractor = SyncPermissionInteractor().also {
            it.userDetails = UserDetails()
            it.clubFeatures = ClubFeatures()
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
        downloadVideoOnDemandContent = DownloadVideoOnDemandContent().also {
            it.videoOnDemandRequester = VideoOnDemandRequester()
            it.videoOnDemandDataMapper = VideoOnDemandDataMapper()
        }
    }

    @Before
    fun setUp() {
        TestDatabase.open()
        VelratoAppBase.prefs.putString("server_url", server.url)
        // Category 152 is the id the first test later looks for in the stored category options.
        server.videoOnDemand["categories"] = listOf(mapOf("id" to 152, "code" to "HIIT", "name" to "High intensity"))
        server.videoOnDemand["difficulties"] = listOf(mapOf("id" to 1, "name" to "Beginner"))
        server.videoOnDemand["videos"] = listOf(
            mapOf("id" to 31, "title" to "Morning flow", "video_url" to "https://videos.example/31.m3u8", "duration" to 1200, "category_id" to 152, "difficulty_id" to 1),
            mapOf("id" to 32, "title" to "Core", "video_url" to "https://videos.example/32.m3u8", "duration" to 600),
        )
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Titles in video id order, so 31 comes before 32; use closes the cursor.
     */
    private fun storedTitles(): List<String> = CommonInjector.applicationComponent.database()
        .rawQuery("SELECT title FROM video_on_demand ORDER BY id", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun theContentIsDownloadedAndStored() {
        assertEquals(2, task.sync(false).toBlocking().value())

        assertEquals(listOf("Morning flow", "Core"), storedTitles())
        // Category options are kept as a set of JSON strings, one per category.
        val categories = VelratoAppBase.prefs.getStringSet("video_on_demand.category_options_json", emptySet())
        assertTrue(categories.single().contains("\"id\":152"))
        assertEquals(1, VelratoAppBase.prefs.getStringSet("video_on_demand.difficulty_options_json", emptySet()).size)
    }

    @Test
    fun aClubWithoutVideoWorkoutsDownloadsNothing() {
        // Written straight to the shared preferences; with this primary club the test expects no
        // video workouts to be allowed, so sync returns 0 and nothing under fod/ is requested.
        VelratoAppBase.prefs.preferences.edit().putLong("profile.primary_club", 5).apply()

        assertEquals(0, task.sync(false).toBlocking().value())

        assertTrue(server.received.none { it.path.startsWith("fod/") })
    }

    @Test
    fun aMissingPartFailsTheSyncAndKeepsWhatWasStored() {
        task.sync(false).toBlocking().value()
        server.videoOnDemand.remove("difficulties")
        // Removing the difficulties and emptying the videos makes the next sync incomplete.
        server.videoOnDemand["videos"] = emptyList()

        assertTrue(runCatching { task.sync(true).toBlocking().value() }.isFailure)

        // The failed sync leaves the titles from the first sync rather than replacing them with
        // the empty list.
        assertEquals(listOf("Morning flow", "Core"), storedTitles())
    }
}
