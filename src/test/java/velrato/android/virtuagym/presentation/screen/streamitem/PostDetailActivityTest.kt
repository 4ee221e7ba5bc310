/*
 * Exercises the post detail screen against a test server that the signed-in helper starts before
 * each test and that is stopped after it. The first test works through the view model, awaiting
 * its suspend functions in runBlocking and reading its state; the second drives the composed
 * screen through semantics nodes and polls for the request the server receives; the third calls a
 * DialogActionHandler on its own with a Compose state.
 */
package velrato.android.virtuagym.presentation.screen.streamitem

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import velrato.android.signedInServer
import velrato.android.putOnServer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.model.comment.Comment
import velrato.android.compose.dialog.DialogActionHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.compose.clickNode
import velrato.android.compose.resetComposeMainDispatcher
import velrato.android.compose.semanticsNodes
import velrato.android.compose.withText
import velrato.android.virtuagym.pro.duplex.R
import velrato.stubs.server.StandInServer
import java.time.Duration

/**
 * A post's detail lists its comments from the server, oldest first; the user comments on it and
 * deletes their own comments only; a comment's like toggles and is reported with the comment's id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class PostDetailActivityTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun thePostShowsItsCommentsAndTheUserCommentsAndDeletesOnlyTheirOwn() {
        // The later comment goes on the server first, so the oldest-first order expected in state
        // is not the order of insertion.
        server.putOnServer("v1/social_update/9/comment", """{"user_id": 42, "user_name": "Bea", "text": "Well done", "timestamp": 1700000500}""")
        server.putOnServer("v1/social_update/9/comment", """{"user_id": 42, "user_name": "Bea", "text": "First!", "timestamp": 1700000100}""")
        val intent = PostDetailActivity.intent(RuntimeEnvironment.getApplication(), SocialUpdateJsonModel(9, "My run", 1700000000))
        val viewModel = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get().viewModel
        // Awaited in runBlocking, so the comments are in state before the asserts below read it.
        runBlocking { viewModel.loadComments() }
        assertEquals("My run", viewModel.state.value.post.text)
        assertEquals(listOf("First!", "Well done"), viewModel.state.value.comments.map { it.text })

        // The trailing space is trimmed on sending: the new comment is expected as Thanks, and the
        // input is cleared to an empty string.
        viewModel.updateCommentText("Thanks ")
        runBlocking { viewModel.sendComment() }
        val comments = viewModel.state.value.comments
        assertEquals(listOf("First!", "Well done", "Thanks"), comments.map { it.text })
        assertEquals("", viewModel.state.value.commentText)

        // Another member's comment stays; the user's own goes.
        runBlocking { viewModel.deleteComment(comments[0]) }
        // comments[0] carries user_id 42 and stays; the comment sent above is the user's own, so
        // deleting it removes it and sends its id in the DELETE path.
        assertEquals(3, viewModel.state.value.comments.size)
        runBlocking { viewModel.deleteComment(comments[2]) }
        assertEquals(listOf("First!", "Well done"), viewModel.state.value.comments.map { it.text })
        assertTrue(server.received.any { it.method == "DELETE" && it.path == "v1/social_update/9/comment/${comments[2].id}" })
    }

    @Test
    fun aCommentWrittenOnTheScreenGoesOutWithTheUsersName() {
        resetComposeMainDispatcher()
        // The user's name as the user sync stores it.
        VelratoAppBase.prefs.putString("profile.fullname", "Anna Berg")
        val intent = PostDetailActivity.intent(RuntimeEnvironment.getApplication(), SocialUpdateJsonModel(9, "My run", 1700000000))
        val activity = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        // Each call first advances the main looper by 50 ms, so recomposition after the last
        // action shows in the returned nodes.
        fun nodes() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).let { semanticsNodes(activity.window.decorView) }
        // The first node that accepts SetText is taken as the comment field, and the text is set
        // through its semantics action, as typing would.
        nodes().first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Nice one"))
        clickNode(nodes().withText(activity.getString(R.string.post_detail_send)))

        fun sent() = server.received.filter { it.method == "POST" && it.path == "v1/social_update/9/comment" }
        // The POST may arrive only after several looper turns, so the looper keeps advancing in 50
        // ms steps until it comes or ten seconds of real time pass.
        val end = System.currentTimeMillis() + 10_000
        while (sent().isEmpty() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // single() also fails if the comment went out twice; the body is the assert's message,
        // shown when the name is not in it.
        assertTrue(sent().single().body, "\"user_name\":\"Anna Berg\"" in sent().single().body)
    }

    @Test
    fun aCommentsLikeTogglesAndIsReportedWithTheCommentsId() {
        val liked = mutableStateOf(false)
        val reported = mutableListOf<Pair<Long, Boolean>>()
        // The state starts false, so the first invoke likes comment 5 and reports true, the second
        // unlikes it and reports false, leaving the state false.
        val handler = DialogActionHandler(liked, 2, { id: Long, like: Boolean -> reported += id to like }, Comment(5, 42, "Bea", null, "Hi", 0))
        handler.invoke()
        handler.invoke()
        assertEquals(listOf(5L to true, 5L to false), reported)
        assertEquals(false, liked.value)
    }
}
