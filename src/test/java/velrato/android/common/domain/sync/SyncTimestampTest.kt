/*
 * Tests CommonSyncTimestampTracker and the Rx success callbacks that feed it. It covers times kept
 * per option and optionally per club, the elapsed time OnSuccessLogTime hands to a waiting
 * SingleSubscriber, and the order in which CommonOnSuccessUpdateSyncTimestamp stores a time and
 * then completes the waiting step. Recorder captures both the value handed on and the tracker's
 * stored time at the moment of success, and that is what lets the tests check the order.
 */
package velrato.android.common.domain.sync

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable
import rx.Single
import rx.SingleSubscriber
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.virtuagym.domain.sync.worker.LogSyncTimeOnSuccess

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class SyncTimestampTest {

    /** Records what a sync step hands on, and the SYNC time the tracker held at that moment. */
    private class Recorder(val option: Options = Options.SYNC, val clubId: Long? = null) : SingleSubscriber<Long>() {
        /**
         * Stays null until onSuccess runs. The tests apply !! to it, so a callback that never
         * arrives fails the test.
         */
        var value: Long? = null
        var storedWhenDone: Timestamp? = null
        override fun onSuccess(value: Long) {
            this.value = value
            // Read inside onSuccess, so it shows what was stored before the step was reported
            // done.
            storedWhenDone = CommonSyncTimestampTracker.getLastSyncTimestamp(option, clubId)
        }
        /**
         * Rethrows the error instead of recording it.
         */
        override fun onError(error: Throwable) = throw error
    }

    @Test
    fun eachOptionAndClubKeepsItsOwnTime() {
        // An option that was never set reads as 0 ms rather than null.
        assertEquals(0L, CommonSyncTimestampTracker.getLastSyncTimestamp(Options.CLUB_GOALS).getMillis())
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.CLUB_GOALS, Timestamp.fromSeconds(100))
        // The club overload keeps its own entry. Club 7 holds 200 s while the general entry keeps
        // 100 s, and club 8 and the CLUB option stay at 0.
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.CLUB_GOALS, 7L, Timestamp.fromSeconds(200))

        assertEquals(Timestamp.fromSeconds(100), CommonSyncTimestampTracker.getLastSyncTimestamp(Options.CLUB_GOALS))
        assertEquals(Timestamp.fromSeconds(200), CommonSyncTimestampTracker.getLastSyncTimestamp(Options.CLUB_GOALS, 7L))
        assertEquals(0L, CommonSyncTimestampTracker.getLastSyncTimestamp(Options.CLUB_GOALS, 8L).getMillis())
        assertEquals(0L, CommonSyncTimestampTracker.getLastSyncTimestamp(Options.CLUB).getMillis())
        // Kept in the sync preferences, where interactors read an option's key directly.
        assertEquals(100_000L, VelratoAppBase.syncPrefs.getLastSyncTimestamp(Options.CLUB_GOALS.getKey()))
    }

    @Test
    fun successHandsOnTheElapsedTimeForASingleOrACompletion() {
        val fromSingle = Recorder()
        // Wraps the recorder, so on success it passes on an elapsed time, which can only be
        // checked as non-negative.
        Single.just("done").subscribe(OnSuccessLogTime<Any>(fromSingle, "step"))
        assertTrue(fromSingle.value!! >= 0)

        val fromObservable = Recorder()
        // Passed as the onCompleted action. An empty Observable completes at once, and that counts
        // as success.
        Observable.empty<Int>().subscribe({}, {}, OnSuccessLogTime<Any>(fromObservable, "steps"))
        assertTrue(fromObservable.value!! >= 0)

        // With no waiting subscriber, onSuccess must still run without failing.
        OnSuccessLogTime<Any>("no one waits").onSuccess()
    }

    @Test
    fun syncTimeIsStoredBeforeTheWaitingStepIsDone() {
        val before = Timestamp.now()
        val recorder = Recorder(Options.CLUB)
        // call(0) is the Rx action entry point. With no time given, the current time is stored.
        CommonOnSuccessUpdateSyncTimestamp(recorder, "clubs", Options.CLUB).call(0)

        val stored = recorder.storedWhenDone!!
        // The stored time must fall between the moments just before and just after the call, both
        // included.
        assertTrue(!stored.isBefore(before) && !stored.isAfter(Timestamp.now()))
        assertEquals(stored, CommonSyncTimestampTracker.getLastSyncTimestamp(Options.CLUB))
    }

    @Test
    fun aGivenTimeIsStoredForTheGivenClub() {
        val requestStart = Timestamp.fromSeconds(1_700_000_000)
        val recorder = Recorder(Options.CLUB_GOALS, 12L)
        // With a club and a request-start time given, exactly that time is stored for club 12, and
        // the option's general entry stays at 0.
        CommonOnSuccessUpdateSyncTimestamp(recorder, "goals", Options.CLUB_GOALS, 12L, requestStart).onSuccess()

        assertEquals(requestStart, recorder.storedWhenDone)
        assertEquals(0L, CommonSyncTimestampTracker.getLastSyncTimestamp(Options.CLUB_GOALS).getMillis())
    }

    @Test
    fun aFinishedSyncStampsTheGeneralSyncTime() {
        // The entry starts at 0, so isToday afterwards proves that LogSyncTimeOnSuccess wrote the
        // SYNC entry.
        assertEquals(0L, CommonSyncTimestampTracker.getLastSyncTimestamp(Options.SYNC).getMillis())
        LogSyncTimeOnSuccess().call()
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(Options.SYNC).isToday())
    }
}
