/*
 * Checks that UserSyncTask downloads the current user's profile from the test server and writes it
 * into the preferences and the club_member table. The first test shows how the club lists, the
 * kept primary club and the primary club's membership are stored. The second test shows that a
 * profile with no clubs removes the primary club id, the primary club's name and a feature flag.
 */
package velrato.android.common.domain.sync.task.user

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.SyncTestServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class UserSyncTest {

    /**
     * Built for each test. Construction also signs the account in and sets 5 as the primary club.
     */
    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /** The user sync task with what it downloads and stores through. */
    private fun task() = UserSyncTask().also { task ->
        task.userRequester = UserRequesterRepository().also {
            it.userMapper = UserMapper()
            // A Retrofit client of its own, built from the shared setup.
            it.retrofitApiClient = sync.retrofitApiClient()
        }
        task.userDataMapper = UserDataMapper()
    }

    @Test
    fun `the downloaded profile is stored with its clubs, the primary club kept, and its memberships`() {
        // The profile lists clubs 8 and 5, coach clubs 5 and 12, and memberships 901 at club 5 and
        // 902 at club 8.
        sync.put("v1/user/current", """{"id":77,"length":170,"weight":64.5,"gender":"f","first_name":"Ann","is_pro":true,
            "clubs":[8,5],"coach_clubs":[5,12],"club_members":[{"member_id":901,"club_id":5,"is_pro":true},{"member_id":902,"club_id":8}]}""")

        task().sync(false).toBlocking().value()

        val prefs = VelratoAppBase.prefs
        // Club ids are stored in the piped form that containsClubId matches, in the server's
        // order, so [8,5] becomes |8|5|.
        assertEquals("|8|5|", prefs.getString("profile.clubs"))
        // Club 5 was the primary club before the sync, is still in the list, and stays primary.
        assertEquals(5L, prefs.primaryClubId)
        // Coach clubs [5,12] are stored as |5|. 5 is also among the user's clubs, and 12 is not.
        assertEquals("|5|", prefs.getString("profile.coach_clubs"))
        assertEquals("f", prefs.getString("profile.gender"))
        // first_name is stored under profile.firstname.
        assertEquals("Ann", prefs.getString("profile.firstname"))
        assertEquals(2, sync.count("club_member", "user_id = 77"))
        // The membership for primary club 5 (member 901, pro) is the one copied into the member
        // preferences.
        assertEquals(901L, prefs.preferences.getLong("member.member_id", 0))
        assertTrue(prefs.getBoolean("member.pro"))
    }

    @Test
    fun `a profile without clubs drops the primary club and everything kept for it`() {
        // Values kept for the primary club are set before the sync so that their removal can be
        // seen.
        VelratoAppBase.prefs.putString("primary_club.name", "Downtown Gym")
        VelratoAppBase.prefs.putBoolean("feature.enable_nutrition", true)
        sync.put("v1/user/current", """{"id":77,"clubs":[]}""")

        task().sync(false).toBlocking().value()

        val prefs = VelratoAppBase.prefs
        // With an empty club list the primary club id is removed altogether rather than set to
        // another club.
        assertFalse(prefs.hasPreference("profile.primary_club"))
        assertFalse(prefs.hasPreference("primary_club.name"))
        assertFalse(prefs.hasPreference("feature.enable_nutrition"))
    }
}
