/*
 * Drives GroupDetailActivity under Robolectric, using groups written straight into the local store
 * and posts served by the server from signedInServer. setUp stores two groups before each test.
 * open builds the activity with the group id extra, then loads the view model with the id returned
 * by GroupDetailFunction, so the state is only read after that blocking load. The first test also
 * follows the image click to the intent it starts and checks that the activity finishes; the
 * second checks the empty state of a group without posts.
 */
package velrato.android.virtuagym.presentation.screen.group

import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.putOnServer
import velrato.android.signedInServer
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailFunction
import velrato.android.virtuagym.pro.duplex.R
import velrato.stubs.server.StandInServer

/**
 * A group's detail, opened from the community tab, shows the group stored on the device with its
 * posts from the server (the empty state when it has none); its image opens in the image viewer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class GroupDetailActivityTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // A new server for each test; stopServer stops it after the test.
        server = signedInServer()
        runBlocking {
            // Group 5 allows posting and has a header image, while group 3 has neither; the tests
            // expect 5 to be unrestricted with that URL reaching the viewer, and 3 to be
            // restricted.
            GroupDataMapper().replaceGroups(
                listOf(
                    GroupJsonModel(5, "Runners", allowedToPost = true, headerImage = "https://images.example.org/runners.jpg"),
                    GroupJsonModel(3, "Cyclists")
                ).map { GroupMapper().fromJsonModel(it) }
            )
        }
    }

    @After
    fun stopServer() = server.stop()

    private fun open(groupId: Int): GroupDetailActivity {
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), Navigator.GROUP_DETAIL).putExtra("extra_group_id", groupId)
        // setup() drives the lifecycle to resumed, and runBlocking waits for the suspend load to
        // finish, because the tests read state.value right after open returns.
        return Robolectric.buildActivity(GroupDetailActivity::class.java, intent).setup().get()
            .also { runBlocking { it.viewModel.load(GroupDetailFunction(it, 0).invoke() as Int) } }
    }

    @Test
    fun theGroupShowsItsPostsAndItsImageOpens() {
        server.putOnServer("v1/group/5/social_update", """{"text": "Ten k on Sunday", "timestamp": 1700000000}""")
        val activity = open(5)
        val state = activity.viewModel.state.value
        assertEquals("Runners", state.headerItem!!.title)
        assertEquals(listOf("Ten k on Sunday"), state.posts.map { it.text })
        assertNull(state.emptyState.textResId)
        assertTrue(!state.group!!.isRestricted())

        activity.viewModel.onImageClicked()
        // The click starts an activity whose data string is group 5's stored header URL.
        assertEquals("https://images.example.org/runners.jpg", shadowOf(activity).nextStartedActivity.dataString)

        // After this call the activity is expected to be finishing.
        GroupDetailFunction(activity, 1).invoke()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGroupWithoutPostsShowsTheEmptyState() {
        val state = open(3).viewModel.state.value
        assertTrue(state.posts.isEmpty())
        assertEquals(R.string.group_detail_no_posts, state.emptyState.textResId)
        assertTrue(state.group!!.isRestricted())
    }
}
