/*
 * Shows the community tab of HomeActivity, with two groups in the local store and the server from
 * signedInServer, and drives it through its view model and small handler classes. communityTab
 * builds the activity and calls showCommunity(true); the tests then call reload before reading the
 * group list. The handler classes are built from the view model and a number and invoked directly,
 * and each test checks the view-model state or the intents started afterwards. The pull test
 * starts TestWorkManager and polls the refreshing flag while idling the main looper, because the
 * sync finishes off it.
 */
package velrato.android.virtuagym.presentation.screen.home

import android.os.Looper
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.putOnServer
import velrato.android.signedInServer
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityLambda
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityPageSyncAction
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityViewModelAction
import velrato.android.virtuagym.presentation.screen.home.community.view.tabs.community.CommunityTabClickHandler
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.compose.clickNode
import velrato.android.compose.semanticsNodes
import velrato.android.compose.withText
import velrato.android.virtuagym.pro.duplex.R
import velrato.stubs.server.StandInServer

/**
 * The home screen's community tab lists the user's groups (a tap opens the group) and opens the
 * user's own profile, unless the club has no community; its photo sheet and dialogs open and close;
 * a pull syncs the joined groups.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HomeCommunityTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = signedInServer()
        runBlocking {
            // Stored as 5 then 3, but the first test expects Cyclists (3) before Runners (5), so
            // the list does not keep the stored order.
            GroupDataMapper().replaceGroups(
                listOf(GroupJsonModel(5, "Runners", nrMembers = 12), GroupJsonModel(3, "Cyclists", nrMembers = 4)).map { GroupMapper().fromJsonModel(it) }
            )
        }
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The tests read communityViewModel with !!, so they rely on showCommunity(true) having
     * created it.
     */
    private fun communityTab() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { it.showCommunity(true) }

    @Test
    fun theCommunityTabListsTheGroupsAndOpensAGroupAndTheOwnProfile() {
        val activity = communityTab()
        val viewModel = activity.communityViewModel!!
        viewModel.reload()
        assertEquals(listOf(GroupOverviewItem(3, "Cyclists", 4), GroupOverviewItem(5, "Runners", 12)), viewModel.state.value.groups)

        // After the expected ordering, groups[1] is Runners, so the started intent goes to
        // GROUP_DETAIL carrying group id 5.
        CommunityLambda(viewModel, viewModel.state.value.groups[1]).invoke()
        val group = shadowOf(activity).nextStartedActivity
        assertEquals(Navigator.GROUP_DETAIL, group.component!!.className)
        assertEquals(5, group.getIntExtra("extra_group_id", 0))

        CommunityTabClickHandler(viewModel, 1).invoke()
        // The profile opens for a result, with request code 41 and user id 7, the same id the
        // profile editor's test loads.
        val profile = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UserProfileActivity::class.java.name, profile.intent.component!!.className)
        assertEquals(7, profile.intent.getIntExtra(UserProfileActivity.EXTRA_USER_ID, 0))
        assertEquals(41, profile.requestCode)
    }

    @Test
    fun postsOverviewAndAllGroupsWhoseScreensAreNotInTheAppOpenNothing() {
        // As on a device, a screen the manifest doesn't hold can't be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val activity = communityTab()
        // Idling lets Compose build its semantics tree before the nodes are looked up by their
        // text.
        shadowOf(Looper.getMainLooper()).idle()
        // With checkActivities on, Robolectric refuses to start activities the manifest lacks. The
        // null check at the end means none of the three clicks recorded a start.
        listOf(R.string.community_posts, R.string.community_overview, R.string.community_all_groups).forEach {
            clickNode(semanticsNodes(activity.window.decorView).withText(activity.getString(it)))
        }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withoutTheCommunityFeatureTheOwnProfileDoesNotOpen() {
        // commit writes synchronously, so the feature is off before the activity is built.
        VelratoAppBase.prefs.preferences.edit().putBoolean("feature.enable_community", false).commit()
        val activity = communityTab()
        CommunityTabClickHandler(activity.communityViewModel!!, 1).invoke()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun thePhotoSheetAndThePermissionDialogOpenAndClose() {
        val viewModel = communityTab().communityViewModel!!
        // This call is expected to open the ADD_PHOTO_OPTIONS bottom sheet.
        CommunityTabClickHandler(viewModel, 2).invoke()
        assertEquals(CommunityState.BottomSheetType.ADD_PHOTO_OPTIONS, viewModel.state.value.bottomSheetType)
        // One action is expected to show the camera-permission-denied dialog, and the next to
        // clear dialogType to null.
        CommunityViewModelAction(viewModel, 5).invoke()
        assertEquals(CommunityState.DialogType.CAMERA_PERMISSION_DENIED, viewModel.state.value.dialogType)
        CommunityViewModelAction(viewModel, 4).invoke()
        assertNull(viewModel.state.value.dialogType)
    }

    @Test
    fun aPullSyncsTheJoinedGroupsAndShowsThem() {
        // Starts the test work manager, which the sync started by the pull runs on.
        TestWorkManager.start(RuntimeEnvironment.getApplication())
        // Group 9 is served only by the server and is not in the local store, so it can appear
        // only through the sync.
        server.putOnServer("v1/group/joined", """{"group_id": 9, "name": "Swimmers", "nr_members": 2, "joined": true}""")
        val activity = communityTab()
        val viewModel = activity.communityViewModel!!
        viewModel.reload()
        // A leaderboard view model is built from the activity's repository because
        // CommunityPageSyncAction takes one.
        val leaderboard = LeaderboardViewModel(activity.leaderboardApiRepository, 0, 7)

        // PagerState { 2 } reports two pages. Dispatchers.Unconfined runs launched coroutines
        // right away on this thread until they first suspend, so isRefreshing is already true on
        // the next line.
        CommunityPageSyncAction(viewModel.state.value, PagerState { 2 }, CoroutineScope(Dispatchers.Unconfined), viewModel, leaderboard).invoke()
        assertTrue(viewModel.state.value.isRefreshing)
        // Polls for up to 10 seconds of real time, idling the main looper each round, until
        // refreshing ends.
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.state.value.isRefreshing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(viewModel.state.value.isRefreshing)
        assertTrue(viewModel.state.value.groups.any { it.id == 9 && it.name == "Swimmers" })
    }
}
