/*
 * Checks ClubEventRequester.download against SyncTestServer. Events are put on the server under
 * the user, downloaded in pages and stored through ClubEventDataMapper.replaceClubEvents into
 * club_event. requester wires the mapper and a FitnessApiClient that takes its retrofit factory
 * from the test server. A wrong stored password makes download throw IllegalStateException. The
 * server is stopped after each test.
 */
package velrato.android.virtuagym.domain.sync.task.clubevent

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.SyncTestServer.Companion.USER_ID
import velrato.android.common.extensions.mapCursor
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper

/**
 * The user's club events: downloaded from the server stand-in a page at a time and stored in the
 * club_event table.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ClubEventDownloadTest {

    /**
     * Holds the server, its database and the recorded requests that the assertions read.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /** The requester as the fitness component builds it. */
    private fun requester() = ClubEventRequester().also {
        it.clubEventMapper = ClubEventMapper()
        // Taking the test server's monolithRetrofitFactory makes the requester's calls reach
        // SyncTestServer.
        it.apiClient = FitnessApiClient().also { client -> client.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory }
    }

    /**
     * start is in Unix seconds and end_date is one hour later; the id in the path becomes the
     * stored remoteId.
     */
    private fun event(id: Int, guid: String, start: Long) = sync.put(
        "v1/user/$USER_ID/event/$id",
        """{"guid":"$guid","start_time":"09:00","end_time":"10:00","start_date":$start,"end_date":${start + 3600},"all_day":0}"""
    )

    @Test
    fun everyPageOfEventsIsDownloadedAndStored() {
        event(1, "yoga", 1_800_000_000)
        event(2, "spin", 1_800_100_000)
        event(3, "boxing", 1_800_200_000)
        val requester = requester()

        // With three events on the server and 2 passed here, the test expects the events to come
        // in two GET pages.
        val events = runBlocking { requester.download(ArrayList(), USER_ID, 2, requester.timeRange.endTimestamp) }
        runBlocking { ClubEventDataMapper().replaceClubEvents(events) }

        assertEquals(2, sync.requests("GET", "v1/user/$USER_ID/event").size)
        val stored = sync.database.rawQuery("SELECT * FROM club_event ORDER BY start_date", null).mapCursor(ClubEventMapper())
        // The stored id is the guid, and ordering by start_date gives yoga, spin, boxing.
        assertEquals(listOf("yoga", "spin", "boxing"), stored.map { it.id })
        assertEquals(listOf(1L, 2L, 3L), stored.map { it.remoteId })
        // The start date arrives in seconds and reads back in milliseconds: 1 800 000 000 × 1000.
        assertEquals(1_800_000_000_000L, stored[0].startDate.getMillis())
        assertEquals("10:00", stored[0].endTime)
    }

    @Test
    fun aRefusedRequestFailsTheDownload() {
        event(1, "yoga", 1_800_000_000)
        // The stored password no longer matches the account, so the server refuses the request.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")

        val failure = runCatching { runBlocking { requester().download(ArrayList(), USER_ID, 2, 1_900_000_000) } }.exceptionOrNull()

        assertTrue(failure is IllegalStateException)
    }
}
