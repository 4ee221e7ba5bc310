/*
 * Drives the playlist controller through strength sets, a rest and a cardio item, and records
 * every event the shared bus emits so the order of starts, item changes and the finish can be
 * checked. The controller and its four item players are wired by hand and share one bus and one
 * audio player. Time passes only when the test idles Robolectric's main looper. Moving to the next
 * item does not start it, so each item is reached by calling moveToNext and then startPlayback.
 * The second test checks that a rest directly after a rest is skipped.
 */
package velrato.android.ui.activity.presentation.screen.activity.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylist
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthRepSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import java.util.concurrent.TimeUnit

/** The activity player stepping through a workout's playlist: sets, rests, a cardio activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActivityPlayerControllerTest {

    /**
     * A single bus is shared by the controller and every item player, so events from any of them
     * land in the same list.
     */
    private val bus = ActivityPlayerBus()
    /**
     * The audio player takes the test application as its activity and needs a duration formatter
     * before it can announce anything.
     */
    private val audio = ActivityAudioPlayer().also { it.activity = RuntimeEnvironment.getApplication(); it.durationFormatter = DurationFormatter() }
    /**
     * Each dependency is injected through a property. Every item player gets the same audio player
     * and bus as the controller, so a sound or event from any player goes through the shared
     * instances.
     */
    private val controller = ActivityPlayerController().also {
        it.strengthRepSetActivityPlayer = StrengthRepSetActivityPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
        it.strengthTimeSetActivityPlayer = StrengthTimeSetActivityPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
        it.cardioActivityPlayer = CardioActivityPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
        it.activityRestPlayer = ActivityRestPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
        it.audioPlayer = audio
        it.playerBus = bus
        it.playerViewBus = ActivityPlayerViewBus()
    }
    /**
     * Holds the events in the order they were emitted. keys() reads them, and the assertions use
     * last() for the newest one.
     */
    private val events = mutableListOf<ActivityPlayerBus.Event>()

    init {
        // Every media file opened through Robolectric's MediaPlayer shadow reports 40 ms of length
        // and no preparation delay, so sounds can play without a real data source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(40, 0) }
        // With the Unconfined dispatcher the collector runs at once in the emitting call, so the
        // list is already up to date when a controller call returns.
        CoroutineScope(Dispatchers.Unconfined).launch { bus.events.collect { events += it } }
    }

    /**
     * Builds an activity with one 20 kg set per entry of sets, each with that many reps, the given
     * set type and 30 as its last argument. durationSeconds sets the length a cardio item runs.
     */
    private fun activity(setType: SetType, sets: List<Int>, durationSeconds: Long = 0) = ActivityInfo(Activity(
        1, null, 7, 1, 60, null, Duration(durationSeconds, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, null, null, null, 0, null, Timestamp.now(), sets.map { StrengthSet(it, Weight(20f, WeightUnit.KG), setType, 30) }.toMutableList(),
        setType, null, null, null, null, false, null, null, null, false, false, null, null
    ), null)

    private fun keys() = events.map { it.key }

    @Test
    fun `a workout plays its sets with the rest between, then a cardio activity, and finishes`() {
        // Two sets of two reps each, so each set ends after two rep ticks.
        val squats = activity(SetType.REPS, listOf(2, 2))
        // The second argument picks the set by its index in the activity's sets, here 0 and then
        // 1.
        val set1 = StrengthActivityPlaylistItem(squats, 0)
        val set2 = StrengthActivityPlaylistItem(squats, 1)
        // The rest is linked to the set before it and the set after it.
        val rest = ActivityRestPlaylistItem(set1, set2)
        // A cardio item with no sets that runs for 5 seconds.
        val run = CardioActivityPlaylistItem(activity(SetType.REPS, emptyList(), durationSeconds = 5))
        controller.playlist = ActivityPlaylist(listOf(set1, rest, set2, run))

        controller.startPlayback()
        // Starting a strength item first announces which set it is and then that the item started,
        // as exactly these two events.
        assertEquals(listOf(ActivityPlayerBus.setIndexChanged, ActivityPlayerBus.strengthItemStarted), keys())
        assertTrue(controller.isActive)
        // Two reps, one rep's time (3 s) apart.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        // 2 reps × 3 s = 6 s, so the set has counted down to 0.
        assertEquals(0, set1.remaining)

        // Moving on emits playlistItemChanged with an android.util.Pair whose second element is
        // the new item.
        controller.moveToNext()
        val change = events.last()
        assertEquals(ActivityPlayerBus.playlistItemChanged, change.key)
        assertSame(rest, (change.value as android.util.Pair<*, *>).second)
        // The move only selects the rest. It plays once startPlayback is called.
        controller.startPlayback()
        assertEquals(ActivityPlayerBus.restItemStarted, keys().last())
        // Thirty seconds of idling bring the rest to 0 remaining.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(0, rest.remaining)

        controller.moveToNext()
        controller.startPlayback()
        // The latest set index announced is 1, the second set.
        assertEquals(1, events.last { it.key == ActivityPlayerBus.setIndexChanged }.value)
        // The second set is left without idling, so moving on does not depend on the set being
        // finished.
        controller.moveToNext()
        controller.startPlayback()
        assertEquals(ActivityPlayerBus.cardioItemStarted, keys().last())
        // The cardio item runs for 5 seconds, so 5 seconds of idling complete it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(run.isCompleted)

        // Past the last item the controller emits playlistFinished instead of another item change.
        controller.moveToNext()
        assertEquals(ActivityPlayerBus.playlistFinished, keys().last())
    }

    @Test
    fun `a rest right after a rest is passed over`() {
        val squats = activity(SetType.REPS, listOf(2, 2))
        val set1 = StrengthActivityPlaylistItem(squats, 0)
        val set2 = StrengthActivityPlaylistItem(squats, 1)
        val rest = ActivityRestPlaylistItem(set1, set2)
        // Puts two rests back to back at indices 1 and 2, with the second set at 3.
        controller.playlist = ActivityPlaylist(listOf(set1, rest, ActivityRestPlaylistItem(set1, set2), set2))
        // Places the playlist on the first rest directly, without playing anything.
        controller.playlist.index = 1
        controller.moveToNext()
        // From index 1 the move lands on 3, which passes over the second rest at 2.
        assertEquals(3, controller.playlist.index)
        assertSame(set2, controller.playlist.currentItem())
    }
}
