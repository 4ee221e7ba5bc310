/*
 * Drives ComposePostActivity against a signed-in StandInServer and inspects the requests the
 * server records. Each test builds the screen from an intent carrying a group id or a picture, and
 * sets text through the view model where the test needs it. It then runs ComposePostLaunchAction
 * inside runBlocking. The checks right after that call assume the requests are done by the time it
 * returns, and they look at the server's received list and at whether the activity is finishing.
 */
package velrato.android.virtuagym.presentation.screen.composepost

import android.app.Activity
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import velrato.android.common.domain.UserDetails
import velrato.android.signedInServer
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostLaunchAction
import velrato.stubs.server.StandInServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * A post written in a group's composer is sent to the group and the composer closes; an empty post
 * is not sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ComposePostActivityTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Each test gets its own running, signed-in server, and stopServer stops it after the
        // test.
        server = signedInServer()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Opens the composer for group 5 through extra_group_id. This is the group whose
     * v1/group/5/social_update path the first test expects the post on.
     */
    private fun open() = Robolectric.buildActivity(
        ComposePostActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ComposePostActivity::class.java).putExtra("extra_group_id", 5)
    ).setup().get()

    @Test
    fun aPostIsSentToTheGroupAndTheComposerCloses() {
        val activity = open()
        val viewModel = activity.viewModel
        viewModel.onTextChanged("See you on Sunday")
        // The action gets runBlocking's scope, so any coroutine it launches there finishes before
        // runBlocking returns and the assertions run.
        runBlocking { ComposePostLaunchAction(this, viewModel).invoke() }

        assertTrue(server.received.any { it.method == "POST" && it.path == "v1/group/5/social_update" && it.body.contains("See you on Sunday") })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPictureComesToTheComposerAndIsUploadedAndSentWithThePost() {
        val picture = Uri.parse("content://velrato.test.gallery/images/1")
        // This intent carries only the picture and no group id, so the post is expected on the
        // member's own posts path.
        val activity = Robolectric.buildActivity(
            ComposePostActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ComposePostActivity::class.java).putExtra(ComposePostActivity.EXTRA_PHOTO, picture)
        ).setup().get()
        // A 40 × 30 RGB image encoded as PNG in memory gives the bytes that the content resolver
        // returns for the picture's URI.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Registered before the launch action runs, and the bytes are served from the same array
        // each time the stream is opened.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream(png) }
        runBlocking { ComposePostLaunchAction(this, activity.viewModel).invoke() }

        // Exactly one upload is expected. The post must then list the image as one entry of digits
        // followed by .jpg in its images array.
        assertEquals(1, server.received.count { it.method == "POST" && it.path == "v1/image" })
        val post = server.received.single { it.method == "POST" && it.path == "v1/user/${UserDetails.getUserId()}/social_update/posts" }
        assertTrue(post.body, Regex(""""images":\["\d+\.jpg"]""").containsMatchIn(post.body))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyPostIsNotSent() {
        // No text is entered, so no social_update request may go out and the composer must stay
        // open.
        val activity = open()
        runBlocking { ComposePostLaunchAction(this, activity.viewModel).invoke() }
        assertFalse(server.received.any { it.path.endsWith("social_update") })
        assertFalse(activity.isFinishing)
    }
}
