package velrato.android.virtuagym

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.worker.SyncWorker.SyncFailure
import androidx.work.WorkInfo
import velrato.android.common.domain.sync.worker.awaitEnd
import velrato.android.qr_code_check_in.checkInShown
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.stubs.server.StandInServer
import java.time.Duration

/**
 * The program's start on the manifest's application, `Virtuagym`, as the start command runs it
 * (without drawing the screen), for a club member: the application is created, injected through
 * the app's component, stores what the sign-in leaves (the clubs, the login sync's data), shows the
 * club's home screen and check-in code, and follows the process into the foreground and back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Virtuagym::class)
class VirtuagymStartTest {

    /**
     * Each test instance gets its own server, stopped after each test.
     */
    private val server = StandInServer().start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aClubMemberStartsOnTheClubsHomeScreenWithTheLoginSyncsDataAndCheckInCodeAndSyncsInTheBackground() {
        val app = RuntimeEnvironment.getApplication() as Virtuagym
        val controller = startApp(server)

        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        assertTrue(app.getDatabasePath(FitnessDatabase.DATABASE_NAME).exists())
        assertTrue(VelratoAppBase.prefs.getStringOrDefault("install_id", "").isNotBlank())
        // Exactly these two events, in this order; a repeated or missing event fails.
        assertEquals(listOf("app_first_launch", "app_opened"), app.analyticsInteractor.reportedEvents.map { it.name })
        // The club's own tile, in the club's design (items per row, background colour).
        val home = controller.get().homeScreen()!!
        assertEquals(listOf("Classes"), home.items.filterIsInstance<CustomHomeScreenTileItem>().map { it.title })
        assertEquals(4, (home.binding.list.layoutManager as GridLayoutManager).spanCount)
        // ColorDrawable.color is an ARGB int, so the expected value includes the 0xFF alpha.
        assertEquals(0xFF336699.toInt(), (home.binding.rootLayout.background as ColorDrawable).color)
        // The login sync stored the member's and the club's plans, the plan instance and the activity.
        val stored = { sql: String -> app.database.readableDatabase.rawQuery("SELECT COUNT(*) FROM $sql", null).use { it.moveToFirst(); it.getInt(0) } }
        // Plans 40 and 41, plan instance 500 and activity 300 must all be stored by the login
        // sync.
        assertEquals(listOf(2, 1, 1), listOf("elralor WHERE remote_id IN (40, 41)", "plan_instance WHERE plan_inst_id = 500", "activity WHERE remote_id = 300").map(stored))

        // Coming to the foreground appends the from-background sync (its worker decides whether it is
        // due), after the sync that is running.
        val work = { worker: Class<*> -> WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get() }
        // Up to 3000 rounds of 20 ms looper time and 10 ms sleep: about 60 s simulated and 30 s
        // real. Once a run has finished, the remaining rounds do nothing.
        repeat(3000) {
            if (work(FitnessFromBackgroundSyncWorker::class.java).none { it.state.isFinished }) {
                // Robolectric's main looper runs only when advanced, so main-thread steps of the
                // work wait for this.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(10)
            }
        }
        // A failed state shows the message that SyncFailure reads from the worker's output data.
        val succeeded = { info: WorkInfo -> assertEquals(SyncFailure(info.outputData).message, WorkInfo.State.SUCCEEDED, info.state) }
        // single(): exactly one from-background run may be recorded. A second enqueue fails here.
        succeeded(work(FitnessFromBackgroundSyncWorker::class.java).single())

        // The member's check-in code for the club.
        val qr = Robolectric.buildActivity(QrCodeGeneratorActivity::class.java).setup()
        // Up to 500 rounds of 20 ms, about 10 s, until the code is drawn as a bitmap.
        repeat(500) { if (qr.get().binding.qrCodeImageView.drawable !is BitmapDrawable) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertEquals(901L, qr.get().checkInShown(5).getLong("vg_member_id"))
        qr.pause().stop().destroy()

        controller.pause().stop()
        // One simulated second lets delayed main-thread callbacks of the stop run before the work
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The checks below need the final state of the to-background sync.
        WorkManager.getInstance(app).awaitEnd()

        // Going to the background, the to-background sync ran for the member, as the from-background one did.
        succeeded(work(FitnessToBackgroundSyncWorker::class.java).single())
        // The to-background sync must have reached the server for user 77.
        assertTrue(server.received.any { it.method == "GET" && it.path == "services/fitpoints/users/77/training-sessions" })
    }
}
