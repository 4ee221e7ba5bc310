/*
 * Checks that the BMI card computes the selected client's BMI from the latest stored weight and
 * the client length kept in preferences, and that it shows nothing without a selected client.
 * Weights go straight into the test database. The card is shown in a Compose view driven by the
 * test's own recomposer and frame clock. idle() pumps real time, snapshot notifications, the main
 * looper and frames until the card's background read shows up. Texts are read from the semantics
 * tree of every Compose root inside the card.
 */
package velrato.android.virtuagym.presentation.widget.card.bmi

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BmiCardTest {

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Before
    fun signIn() {
        // Opens a fresh test database for the body metrics; the signed-in profile is user 3, who
        // has no weights, while the length is stored under the selected client's key.
        TestDatabase.open()
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 3).putFloat("selected_coach_client.length", 175f).commit()
    }

    private fun weigh(kg: Float, day: Long) = runBlocking {
        // Every weight belongs to user 7; day counts whole days since the epoch, so a higher day
        // is a later weighing.
        BodyMetricDataMapper().insert(BodyMetric(7, "weight", kg, Timestamp.fromMillis(day * 86_400_000L), "kg", true))
    }

    // The card's Compose view draws on a recomposer of the test's own, whose frames come from idle().
    private val frameClock = BroadcastFrameClock()

    private fun showCard(): BmiCard {
        // Combines the main looper dispatcher with the test's frame clock, so recomposition runs
        // on the main thread and only advances when idle() sends a frame.
        val context = Handler(Looper.getMainLooper()).asCoroutineDispatcher() + frameClock
        val recomposer = Recomposer(context)
        CoroutineScope(context).launch { recomposer.runRecomposeAndApplyChanges() }
        val card = BmiCard(activity, Robolectric.buildAttributeSet().build())
        // The view has to compose on this recomposer, so its parent composition context is set
        // before setContentView attaches the card.
        card.findViewById<ComposeView>(R.id.bmi_widget_compose_view)!!.setParentCompositionContext(recomposer)
        activity.setContentView(card)
        idle()
        return card
    }

    // The card reads the database off the main thread: real time passes between the frames.
    private fun idle() = repeat(10) {
        // Real sleeps let the background database read finish; then snapshot notifications,
        // running the main looper 50 ms ahead and a frame turn its result into composed text.
        Thread.sleep(20)
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        frameClock.sendFrame(System.nanoTime())
    }

    /**
     * Lays out each Compose root before reading it; with merging off, every semantics node reports
     * its own Text, and ordinary view groups are searched child by child.
     */
    private fun texts(view: View): List<String> = when (view) {
        is RootForTest -> view.apply { measureAndLayoutForTest() }.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCardShowsTheSelectedClientsBmiOfTheLatestWeightAndFollowsAFinishedSync() {
        // User 7 becomes the selected client, and 70 kg at length 175 gives 70 / 1.75² ≈ 22.86,
        // shown as "22.9".
        VelratoAppBase.prefs.preferences.edit().putInt("selected_coach_client.user_id", 7).commit()
        weigh(70f, 20_000)

        val card = showCard()

        assertEquals(View.VISIBLE, card.visibility)
        // The assertion message is the list of texts found, which shows up in the failure output.
        assertTrue(texts(card).toString(), texts(card).contains("22.9"))

        // The later, heavier weighing is picked up once the sync-finished event is sent and the
        // card has idled: 80 / 1.75² ≈ 26.12, shown as "26.1".
        weigh(80f, 20_001)
        SyncBus.sendSyncFinished(SyncBus(), CommonSyncTimestampTracker.Options.SYNC)
        idle()

        assertTrue(texts(card).toString(), texts(card).contains("26.1"))
    }

    @Test
    fun aSelectedClientWithoutALengthStillGetsItsCard() {
        // With the length removed, the card still stays visible and shows its "BMI" text.
        VelratoAppBase.prefs.preferences.edit().putInt("selected_coach_client.user_id", 7).remove("selected_coach_client.length").commit()
        weigh(70f, 20_000)

        val card = showCard()

        assertEquals(View.VISIBLE, card.visibility)
        assertTrue(texts(card).toString(), texts(card).contains("BMI"))
    }

    @Test
    fun withoutASelectedClientTheCardStaysHidden() {
        // User 7 has a weight but is not selected, so the card is hidden with GONE and holds no
        // text at all.
        weigh(70f, 20_000)

        val card = showCard()

        assertEquals(View.GONE, card.visibility)
        assertEquals(emptyList<String>(), texts(card))
    }
}
