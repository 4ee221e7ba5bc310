/*
 * Tests `SyncWorker`'s checks and outcomes through a WorkManager made by `TestWorkManager`, a
 * running test server with one account, and `ScriptedSyncWorker`. Each test enqueues or appends
 * work with `SyncWorkerManager` under the default unique name and waits for it with `awaitEnd`. It
 * then reads the WorkInfo state, the failure reason decoded by `SyncFailure`, the scripted run
 * count, and what `SyncBus` delivered to the `finished` and `errors` lists. `setUp` resets the
 * scripted worker, points the prefs at the server and signs in before any test enqueues work.
 */
package velrato.android.common.domain.sync.worker

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Single
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorker.SyncFailure
import velrato.stubs.server.StandInServer
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class SyncWorkerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test starts its own server, and
     * `stopServer` ends it afterwards.
     */
    private val server = StandInServer().start()
    private lateinit var workManager: WorkManager
    private val manager = SyncWorkerManager().also { it.context = app }
    private val finished = mutableListOf<Options>()
    /**
     * Holds the payload of each error event, which can be a failure type or null.
     */
    private val errors = mutableListOf<Any?>()

    @Before
    fun setUp() {
        ScriptedSyncWorker.reset()
        workManager = TestWorkManager.start(app)
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        signIn("anna@example.org", "secret")
        SyncBus().subscribe(SyncBus.syncFinishedFlow) { finished += it }
        SyncBus().subscribe(SyncBus.syncErrorFlow) { errors += it }
        // Runs anything posted to the main looper during setup before the test begins.
        idle()
    }

    @After
    fun stopServer() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * `single()` throws unless exactly one work exists under the default name. The looper is idled
     * again so callbacks posted as the work ended have run before the caller asserts.
     */
    private fun runSync(): WorkInfo {
        manager.enqueueSync(ScriptedSyncWorker.TYPE)
        return workManager.awaitEnd().single().also { idle() }
    }

    /**
     * The reason is read from the output data the worker wrote when it failed.
     */
    private fun reasonOf(info: WorkInfo) = SyncFailure(info.outputData).reason

    @Test
    fun aSyncRunsThroughWorkManagerAndTellsTheScreensItFinished() {
        val info = runSync()

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals(listOf(Options.SYNC), finished)
        val started = CommonSyncTimestampTracker.getLastSyncTimestamp(Options.SYNC_STARTED).getMillis()
        // The start time must be set and the finish must be no earlier than it. For example, a
        // start of 1000 with a finish of 1000 passes.
        assertTrue(started > 0 && CommonSyncTimestampTracker.getLastSyncTimestamp(Options.SYNC).getMillis() >= started)
    }

    @Test
    fun withoutANetworkTheSyncFailsForThatReason() {
        // With no active network the run stops before the scripted sync: runs stays 0, and
        // NO_NETWORK is both written to the output and sent on the error flow.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

        val info = runSync()

        assertEquals(WorkInfo.State.FAILED, info.state)
        assertEquals(SyncFailure.Type.NO_NETWORK, reasonOf(info))
        assertEquals(0, ScriptedSyncWorker.runs)
        assertEquals(listOf<Any?>(SyncFailure.Type.NO_NETWORK), errors)
    }

    @Test
    fun aSignedOutUserOrAnAccountErrorIsNotSynced() {
        // An account error and an auth type of none each end the run with TIME_LIMIT, the same
        // reason the time check gives, and the scripted sync runs in neither case.
        VelratoAppBase.prefs.putBoolean("acount_error", true)
        assertEquals(SyncFailure.Type.TIME_LIMIT, reasonOf(runSync()))

        VelratoAppBase.prefs.putBoolean("acount_error", false)
        VelratoAppBase.prefs.putString("profile.authtype", VelratoPrefs.authTypeNone)
        assertEquals(SyncFailure.Type.TIME_LIMIT, reasonOf(runSync()))
        assertEquals(0, ScriptedSyncWorker.runs)
    }

    @Test
    fun aRunStartedUnderAMinuteAgoThatHasNotEndedBlocksTheNext() {
        val now = System.currentTimeMillis()
        // Here the last finish was two minutes ago and the last start 30 s ago. The start is newer
        // than the finish and under a minute old, so the run is refused.
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.SYNC, Timestamp.fromMillis(now - 120_000))
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.SYNC_STARTED, Timestamp.fromMillis(now - 30_000))
        assertEquals(SyncFailure.Type.TIME_LIMIT, reasonOf(runSync()))

        // A run that started over a minute ago and never ended no longer blocks.
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.SYNC_STARTED, Timestamp.fromMillis(now - 90_000))
        // With the start moved to 90 s ago, over a minute has passed, so the run goes ahead even
        // though no finish followed that start.
        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
    }

    @Test
    fun aFailedSyncGivesItsMessageAndEndsTheRunSoTheNextMayStart() {
        // A failing Single gives EXCEPTION with the exception's message in the output, while the
        // error flow receives null rather than a type. The second run succeeding shows the failed
        // run did not leave a started sync in the way.
        ScriptedSyncWorker.sync = Single.error(IllegalStateException("club sync refused"))

        val info = runSync()

        assertEquals(WorkInfo.State.FAILED, info.state)
        assertEquals(SyncFailure.Type.EXCEPTION, reasonOf(info))
        assertEquals("club sync refused", SyncFailure(info.outputData).message)
        assertEquals(listOf<Any?>(null), errors)
        ScriptedSyncWorker.sync = Single.just(1)
        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
    }

    @Test
    fun theServerLoadIsCheckedOnlyWhenTheWorkerAsksAndAnUnreachableServerCountsAsHighLoad() {
        // With the check on, the worker requests `v1/server/status` first. Once the server is
        // stopped that request cannot succeed and the run fails as HIGH_LOAD. With the check off,
        // the same stopped server does not stop the scripted sync.
        ScriptedSyncWorker.checkServerLoad = true
        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
        assertTrue(server.received.any { it.path == "v1/server/status" })

        server.stop()
        assertEquals(SyncFailure.Type.HIGH_LOAD, reasonOf(runSync()))

        ScriptedSyncWorker.checkServerLoad = false
        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
    }

    @Test
    fun anAppendedSyncWaitsForTheRunningOneAndRunsAfterIt() {
        // The latch holds the first run inside `runSync`, and the loop waits up to ten seconds
        // until `runs` shows it has started.
        val release = CountDownLatch(1)
        ScriptedSyncWorker.release = release
        manager.enqueueSync(ScriptedSyncWorker.TYPE)
        val deadline = System.currentTimeMillis() + 10_000
        while (ScriptedSyncWorker.runs == 0 && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        val owner = object : LifecycleOwner {
            // `appendSync` takes a lifecycle owner, so a RESUMED registry is provided.
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }

        manager.appendSync(owner, ScriptedSyncWorker.TYPE)
        idle()
        // After appending and idling, the unique name still lists one work, so the appended sync
        // is not enqueued while the first one runs.
        assertEquals(1, workManager.getWorkInfosForUniqueWork(SyncType.DEFAULT.type).get().size)

        // Releasing the latch lets the first run end. The first `awaitEnd` waits for that run and
        // the second for the sync appended after it, so `runs` reaching 2 shows both ran.
        release.countDown()
        workManager.awaitEnd()
        val infos = workManager.awaitEnd()
        assertEquals(2, ScriptedSyncWorker.runs)
        assertTrue(infos.all { it.state == WorkInfo.State.SUCCEEDED })
    }

    /**
     * Polls for up to ten seconds, idling the main looper each time, until `count` runs have
     * started. On timeout it returns without failing and leaves the caller's asserts to catch it.
     */
    private fun awaitRuns(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (ScriptedSyncWorker.runs < count && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun eachSyncAskedForWhileAnotherRunsIsAppendedOnceAfterIt() {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        var release = CountDownLatch(1)
        ScriptedSyncWorker.release = release
        manager.enqueueSync(ScriptedSyncWorker.TYPE)
        // Twice a sync is asked for while one runs; each runs after the one it waited for.
        for (run in 1..2) {
            awaitRuns(run)
            manager.appendSync(owner, ScriptedSyncWorker.TYPE)
            idle()
            val running = release
            release = CountDownLatch(1)
            ScriptedSyncWorker.release = release
            running.countDown()
        }
        awaitRuns(3)

        // Two runs have ended and the third runs: one more ask waits for it and adds one sync.
        manager.appendSync(owner, ScriptedSyncWorker.TYPE)
        idle()
        // The three works are the two ended runs and the blocked third; the appended fourth is not
        // listed until the third ends.
        assertEquals(3, workManager.getWorkInfosForUniqueWork(SyncType.DEFAULT.type).get().size)

        // `ScriptedSyncWorker.release` still points at this latch, so the fourth run finds it open
        // and does not block.
        release.countDown()
        awaitRuns(4)
        assertTrue(workManager.awaitEnd().all { it.state == WorkInfo.State.SUCCEEDED })
        assertEquals(4, ScriptedSyncWorker.runs)
    }
}
