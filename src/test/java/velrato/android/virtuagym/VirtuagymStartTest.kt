package velrato.android.virtuagym

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.worker.SyncWorker.SyncFailure
import androidx.work.WorkInfo
import velrato.stubs.server.StandInServer
import java.time.Duration

/**
 * The program's start on the manifest's application, `Virtuagym`, as the start command runs it
 * (without drawing the screen): the application is created, injected through the app's
 * component, and follows the process into the foreground and back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Virtuagym::class)
class VirtuagymStartTest {

    private val server = StandInServer().start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theAppStartsOnItsDatabaseAndComponentOpensTheLauncherAndSyncsWhenItGoesToTheBackground() {
        val app = RuntimeEnvironment.getApplication() as Virtuagym
        val controller = startApp(server)

        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        assertTrue(app.getDatabasePath(FitnessDatabase.DATABASE_NAME).exists())
        assertTrue(VelratoAppBase.prefs.getStringOrDefault("install_id", "").isNotBlank())
        assertEquals(listOf("app_first_launch", "app_opened"), app.analyticsInteractor.reportedEvents.map { it.name })
        // Coming to the foreground appends the from-background sync (its worker decides whether it is
        // due), after the sync that is running.
        val fromBackground = { WorkManager.getInstance(app).getWorkInfosByTag(FitnessFromBackgroundSyncWorker::class.java.name).get() }
        repeat(3000) {
            if (fromBackground().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(10)
            }
        }
        assertTrue(fromBackground().isNotEmpty())

        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncType.DEFAULT.type).get()
        assertTrue(work.last().tags.contains(FitnessToBackgroundSyncWorker::class.java.name))
    }
}
