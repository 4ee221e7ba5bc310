/*
 * Drives the leaderboard view model and its Compose tab content against a StandInServer. Each test
 * seeds ranks through the server's leaderboard endpoint, then refreshes the view model through the
 * repository. It then reads the view model's state or the texts that the rendered tab shows. The
 * repository sends its requests through the client that serverClient builds, and setUp signs in
 * before any refresh. Club 5 and user 42 are passed to the view model and the tab throughout,
 * except in the paging test, which passes club 0.
 */
package velrato.android.features.fitpoints

import android.app.Application
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.rememberCoroutineScope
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
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.worker.serverClient
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.ComposeTestHost
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository
import velrato.android.features.fitpoints.presentation.screen.leaderboard.LeaderboardTabContent
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class LeaderboardTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Started when the test instance is built, before setUp registers the account. stopServer
     * shuts it down after each test.
     */
    private val server = StandInServer().start()
    private val repository = LeaderboardApiRepository().apply { retrofitApiClient = serverClient(app) }

    @Before
    fun setUp() {
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        signIn("anna@example.org", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /** Puts a member's place on the service's leaderboard, as the service ranks the club. */
    private fun rank(club: Long, timeframe: String, userId: Long, rank: Int, name: String, points: Int = 100 - rank) {
        // Posts one entry to the club's leaderboard for the timeframe, authenticated as the test
        // account. Points default to 100 minus the rank, so rank 12 gets 88.
        val request = Request.Builder().url(server.url + "services/fitpoints/clubs/$club/leaderboard/$timeframe")
            .header("Authorization", okhttp3.Credentials.basic("anna@example.org", "secret"))
            .post("""{"id":$userId,"user_id":$userId,"rank":$rank,"points":$points,"name":"$name"}""".toRequestBody("application/json".toMediaType()))
            .build()
        // Runs the request synchronously and closes the response without reading it.
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Renders the tab content in a LazyColumn inside a ComposeTestHost. It passes the view model's
     * collected state, user id 42, an ImageLoader and no-op callbacks, so tests can read texts and
     * click.
     */
    private fun show(viewModel: LeaderboardViewModel) = ComposeTestHost {
        val state = viewModel.collectState()
        val scope = rememberCoroutineScope()
        LazyColumn(content = LeaderboardTabContent(state, viewModel, 42, {}, {}, ImageLoader(app), {}, 0, scope))
    }

    @Test
    fun theTabListsTheClubsMembersWithTheUsersOwnPlacePinned() = runBlocking {
        rank(5, "this_week", 7, 1, "Bea")
        rank(5, "this_week", 8, 2, "Carl")
        rank(5, "this_week", 42, 12, "Anna")
        val viewModel = LeaderboardViewModel(repository, 5, 42)

        viewModel.refresh()
        val texts = show(viewModel).texts()

        // filter keeps the order of the texts, so this checks that the first two ranks appear in
        // rank order.
        assertEquals(listOf("Bea", "Carl"), texts.filter { it == "Bea" || it == "Carl" })
        // Twelfth place is pinned above the list and shown again in its place.
        assertEquals(2, texts.count { it == "You" })
        // The user's own row shows rank 12 and 100 − 12 = 88 points.
        assertTrue("12" in texts && "88 FP" in texts)
    }

    @Test
    fun anEmptyPeriodSaysWhetherItIsStillRunning() = runBlocking {
        // No ranks are posted in this test, so both the current and the previous week come back
        // empty.
        val viewModel = LeaderboardViewModel(repository, 5, 42)
        viewModel.refresh(LeaderboardPeriodOption.THIS_WEEK)
        val host = show(viewModel)
        assertTrue(app.getString(velrato.android.virtuagym.pro.duplex.R.string.leaderboard_empty_state_current_timeframe) in host.texts())

        // Switching to last week starts a new load. The loop idles the host until entriesResult is
        // a Success or ten seconds pass. It then idles once more so the UI shows the new state.
        host.click(host.byText("Last week"))
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.state.value.entriesResult !is ApiResult.Success && System.currentTimeMillis() < deadline) host.idle()
        host.idle()
        assertEquals(LeaderboardPeriodOption.LAST_WEEK, viewModel.state.value.periodOption)
        assertTrue(app.getString(velrato.android.virtuagym.pro.duplex.R.string.leaderboard_empty_state_past_timeframe) in host.texts())
    }

    @Test
    fun pagesOfFiftyAreLoadedUntilAShorterOneAndClubZeroIsClubOne() = runBlocking {
        (1..60).forEach { rank(1, "this_month", 100L + it, it, "Member $it") }
        // Club 0 is passed here, yet the test expects the entries that were posted to club 1.
        val viewModel = LeaderboardViewModel(repository, 0, 42)

        viewModel.refresh(LeaderboardPeriodOption.THIS_MONTH)
        // The first page is full at 50 entries, so hasMore stays true.
        assertEquals(50, viewModel.state.value.entries!!.size)
        assertTrue(viewModel.state.value.hasMore)

        // The second page brings the remaining 10 entries, fewer than 50, so hasMore turns false.
        // All ranks from 1 to 60 are then present in order.
        viewModel.loadMore()
        assertEquals((1..60).toList(), viewModel.state.value.entries!!.map { it.rank })
        assertFalse(viewModel.state.value.hasMore)
    }

    @Test
    fun aFailedLoadShowsTheErrorsAndKeepsNoEntries() = runBlocking {
        // The server is stopped before the refresh, so the request fails.
        server.stop()
        val viewModel = LeaderboardViewModel(repository, 5, 42)

        viewModel.refresh()

        assertTrue(viewModel.state.value.entriesResult is ApiResult.Error)
        // The error leaves no entries, so isEmpty is true and the tab shows both the list error
        // and the privacy error.
        assertTrue(viewModel.isEmpty())
        val texts = show(viewModel).texts()
        assertTrue(app.getString(velrato.android.virtuagym.pro.duplex.R.string.leaderboard_list_error) in texts)
        assertTrue(app.getString(velrato.android.virtuagym.pro.duplex.R.string.leaderboard_privacy_error) in texts)
    }
}
