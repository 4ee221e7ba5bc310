/*
 * Checks that GroupsSync.sync downloads the user's joined groups from StandInServer and stores
 * them so that GroupRepository can find them by remote id. The sync is built by hand with
 * UserDetails, a server client for the Robolectric application, a SyncBus and the group mappers.
 * setUp opens TestDatabase, adds the account, puts the server url in prefs and signs in. Groups
 * reach the server only through joinOnServer, which POSTs them directly with basic credentials. A
 * second sync after a change on the server must leave the new name in the stored group.
 */
package velrato.android.virtuagym.domain.sync.task.group

import android.app.Application
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.serverClient
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import velrato.android.virtuagym.domain.db.group.GroupRepository
import velrato.stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class GroupsSyncTest {

    /**
     * Robolectric's application, needed to build the server client.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Started with the test instance and stopped after each test.
     */
    private val server = StandInServer().start()

    /**
     * Built when JUnit creates the test instance, which happens before setUp runs.
     */
    private val groupsSync = GroupsSync().apply {
        userDetails = UserDetails()
        retrofitApiClient = serverClient(app)
        syncBus = SyncBus()
        groupDataMapper = GroupDataMapper()
        groupMapper = GroupMapper()
    }
    private val repository = GroupRepository().apply { groupMapper = GroupMapper() }

    @Before
    fun setUp() {
        TestDatabase.open()
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        signIn("anna@example.org", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /** Puts a group on the server as the community does, outside the app. */
    private fun joinOnServer(json: String) {
        val request = Request.Builder().url(server.url + "v1/group/joined")
            .header("Authorization", okhttp3.Credentials.basic("anna@example.org", "secret"))
            .post(json.toRequestBody("application/json".toMediaType())).build()
        // Only the side effect on the server matters, so the response is closed unread.
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun theJoinedGroupsFromTheServerAreStored() = runBlocking {
        // group_id 7 is the remote id that findByRemoteId looks up, and the pinned message ids
        // must come back as strings in the same order.
        joinOnServer("""{"group_id":7,"name":"Morning runners","joined":true,"nr_members":12,"club_id":5,"pinned_message_ids":["3","9"]}""")

        groupsSync.sync(true)

        val group = repository.findByRemoteId(7)!!
        assertEquals("Morning runners", group.name)
        assertTrue(group.joined)
        assertEquals(12, group.nrMembers)
        // club_id 5 is read back as a Long.
        assertEquals(5L, group.clubId)
        assertEquals(listOf("3", "9"), group.pinnedMessageIds)
    }

    @Test
    fun aGroupChangedOnTheServerReplacesTheStoredOne() = runBlocking {
        // Both posts share id and group_id, so only the name changes between the two syncs.
        joinOnServer("""{"id":1,"group_id":7,"name":"Morning runners","joined":true}""")
        groupsSync.sync(true)
        joinOnServer("""{"id":1,"group_id":7,"name":"Evening runners","joined":true}""")

        groupsSync.sync(true)

        assertEquals("Evening runners", repository.findByRemoteId(7)!!.name)
    }
}
