/*
 * Loads one video into the test database, opens VideoWorkoutDetailActivity for its id and waits
 * for the presenter to load it, then passes a cast progress report to the activity's
 * progressListener and checks the progress bar's range and position.
 */
package velrato.android.features.vod

import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import velrato.android.PrefsTestApp
import velrato.android.common.data.db.TestDatabase
import velrato.android.features.vod.domain.api.jsonmodel.VideoJsonModel
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import java.util.concurrent.TimeUnit

/** The video workout detail: the cast device's progress reports move its progress bar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class VideoWorkoutDetailActivityTest {

    @Test
    fun `the cast progress shows as the played part of the stored video`() {
        TestDatabase.open()
        runBlocking { VideoOnDemandDataMapper().replaceVideos(listOf(VideoJsonModel(31, "Morning flow", null, "https://videos.example/31.m3u8", 1200, null, null))) }
        val intent = VideoWorkoutDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 31)
        val screen = Robolectric.buildActivity(VideoWorkoutDetailActivity::class.java, intent).setup().get()
        // At most 300 rounds, each advancing the main looper by 20 ms and sleeping 10 ms of real
        // time, so about 3 s of real waiting; if the video never loads, the title assertion fails.
        repeat(300) {
            if (screen.presenter.video == null) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
                Thread.sleep(10)
            }
        }
        assertEquals("Morning flow", screen.toolbar.title)

        // What the cast device reports, 5 minutes into the 20 minute video.
        screen.progressListener.onProgressUpdated(300_000L, 1_200_000L)
        // Both values arrive in milliseconds and are set unchanged, so max is the full length and
        // progress the played part.
        assertEquals(1_200_000, screen.progressBar.max)
        assertEquals(300_000, screen.progressBar.progress)
    }
}
