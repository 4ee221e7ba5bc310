package velrato.android.compose

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Sets Compose content in an activity under Robolectric and reaches its nodes through semantics,
 * the way a user sees and touches them.
 */
class ComposeTestHost(content: @Composable () -> Unit) {
    /**
     * setup() takes the activity through create, start and resume before content is set.
     */
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    // Frames come only from idle(), so running animations (spinners, the cursor) advance a few
    // steps per call instead of asking for frames without end.
    private val frameClock = BroadcastFrameClock()

    init {
        // Recomposition runs on the main looper with this clock, so frames arrive only through
        // sendFrame in idle().
        val context = Handler(Looper.getMainLooper()).asCoroutineDispatcher() + frameClock
        val recomposer = Recomposer(context)
        CoroutineScope(context).launch { recomposer.runRecomposeAndApplyChanges() }
        activity.setContentView(ComposeView(activity).apply {
            // The view gets this recomposer before setContent, so it does not compose with one of
            // its own.
            setParentCompositionContext(recomposer)
            setContent(content)
        })
        // The first composition and layout are finished before the constructor returns.
        idle()
    }

    fun idle() {
        // Five rounds of applying snapshot writes, running the looper, sending a frame and laying
        // out let chained updates settle.
        repeat(5) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            frameClock.sendFrame(System.nanoTime())
            // Layout is forced so semantics positions and bounds are current when read.
            roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        }
        // This runs work posted by the last frame of the loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /**
     * The nodes of the activity's content and of the dialog shown last, if any.
     */
    fun nodes(): List<SemanticsNode> {
        // Only the dialog shown last counts, and only while it is still showing.
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        return windows.flatMap { semanticsNodes(it) }
    }

    /**
     * Text fields count too: their EditableText is added to the plain text.
     */
    fun texts(): List<String> = nodes().flatMap { node ->
        (node.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    fun descriptions(): List<String> = nodes().flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList() }

    /**
     * first() throws NoSuchElementException when no node matches, and the finders below do the
     * same.
     */
    fun byTag(tag: String): SemanticsNode = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    fun byDescription(description: String): SemanticsNode =
        nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }

    fun byText(text: String): SemanticsNode = nodes().withText(text)

    /**
     * Clicks [node], or the nearest ancestor that takes clicks.
     */
    fun click(node: SemanticsNode) {
        clickNode(node)
        idle()
    }

    fun typeText(node: SemanticsNode, text: String) {
        // A node without a SetText action fails here on the null assertion.
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }
}

/**
 * Walks the whole view tree, so every Compose root in the window is found.
 */
private fun roots(view: View): List<RootForTest> = when (view) {
    is RootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
    else -> emptyList()
}

/** The Compose nodes under [view] (a screen's window). */
fun semanticsNodes(view: View): List<SemanticsNode> = roots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

/** The node that shows [text]. */
fun List<SemanticsNode>.withText(text: String): SemanticsNode =
    first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

/** Clicks [node], or the nearest ancestor that takes clicks. */
fun clickNode(node: SemanticsNode) {
    var target: SemanticsNode? = node
    // Climbs through parents until a node takes clicks.
    while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
    // If no ancestor takes clicks, target is null and this throws.
    target!!.config[SemanticsActions.OnClick].action!!.invoke()
}

/**
 * Robolectric empties the main looper between tests, but Compose's main-thread dispatcher still
 * waits for the run it had posted there and posts no other: it is told to post again.
 */
fun resetComposeMainDispatcher() {
    val compose = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
        // The names must match AndroidUiDispatcher's private fields exactly, or getDeclaredField
        // throws.
        AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(compose, false)
    }
}
