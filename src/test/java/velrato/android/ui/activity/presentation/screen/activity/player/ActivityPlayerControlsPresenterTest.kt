/*
 * Checks how the controls presenter turns play/pause and skip taps into controller calls and
 * reports each playlist change to its view. The presenter gets a controller wired like the one in
 * the controller test, with one bus and one audio player shared by every item player. A fake view
 * records each callback as a string, so the exact order of loading, item changes and the finish
 * can be compared. Time moves only when the main looper is idled, so each tap is followed by an
 * idle before its effects are checked.
 */
package velrato.android.ui.activity.presentation.screen.activity.player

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
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthRepSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerControlsPresenter
import java.util.concurrent.TimeUnit

/** The player's controls: play, skip through the playlist, each change shown, then the end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActivityPlayerControlsPresenterTest {

    /**
     * A single bus is shared by the controller and every item player that the presenter's
     * controller uses.
     */
    private val bus = ActivityPlayerBus()
    /**
     * The audio player takes the test application as its activity and a duration formatter before
     * use.
     */
    private val audio = ActivityAudioPlayer().also { it.activity = RuntimeEnvironment.getApplication(); it.durationFormatter = DurationFormatter() }
    /**
     * The controller is built inside the presenter's setup and reached later as
     * presenter.controller.
     */
    private val presenter = ActivityPlayerControlsPresenter().also {
        it.controller = ActivityPlayerController().also { c ->
            c.strengthRepSetActivityPlayer = StrengthRepSetActivityPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
            c.strengthTimeSetActivityPlayer = StrengthTimeSetActivityPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
            c.cardioActivityPlayer = CardioActivityPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
            c.activityRestPlayer = ActivityRestPlayer().also { p -> p.audioPlayer = audio; p.playerBus = bus }
            c.audioPlayer = audio
            c.playerBus = bus
            c.playerViewBus = ActivityPlayerViewBus()
        }
    }
    /**
     * Holds the view callbacks as strings, in the order the presenter made them.
     */
    private val shown = mutableListOf<String>()
    /**
     * A fake view that only records loading, item changes with their index, and the finish.
     */
    private val view = object : ActivityPlayerControlsPresenter.View {
        override fun setLoading(loading: Boolean) { shown += "loading $loading" }
        override fun showItemChange(previous: ActivityPlaylistItem, next: ActivityPlaylistItem, index: Int) { shown += "change to $index" }
        override fun showPlaylistFinished() { shown += "finished" }
    }

    init {
        // Every media file opened through the MediaPlayer shadow reports 40 ms of length and no
        // preparation delay, so rep and rest sounds can play in the test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(40, 0) }
    }

    @Test
    fun skippingStepsThroughThePlaylistShowingEachItemUntilTheEnd() {
        // Two sets of 10 reps at 20 kg each, built positionally like the other player tests'
        // activities.
        val squats = ActivityInfo(Activity(
            1, null, 7, 1, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
            null, null, null, null, null, 0, null, Timestamp.now(), MutableList(2) { StrengthSet(10, Weight(20f, WeightUnit.KG), SetType.REPS, 30) },
            SetType.REPS, null, null, null, null, false, null, null, null, false, false, null, null
        ), null)
        val set1 = StrengthActivityPlaylistItem(squats, 0)
        // The rest's next set is its own item for index 1, a different object from set2 below.
        val rest = ActivityRestPlaylistItem(set1, StrengthActivityPlaylistItem(squats, 1))
        val set2 = StrengthActivityPlaylistItem(squats, 1)
        // Binds the fake view together with the three-item playlist: set, rest, set.
        presenter.bindView(view, ActivityPlaylist(listOf(set1, rest, set2)))

        // The first tap starts the current item.
        presenter.onPlayPauseClicked()
        assertTrue(presenter.controller.isActive)
        // At 3 s per rep, 6 s take two reps off: 10 − 6 / 3 = 8.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(8, set1.remaining)
        // The second tap pauses, so idling another 6 s changes nothing.
        presenter.onPlayPauseClicked()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(8, set1.remaining) // paused

        presenter.onSkipClicked()
        // Idling with no time runs only what is already due, which lets the skip's posted work
        // finish.
        ShadowLooper.idleMainLooper()
        // A skip first reports loading and then the change to index 1. The exact list also shows
        // that no setLoading(false) has been recorded yet.
        assertEquals(listOf("loading true", "change to 1"), shown)
        assertSame(rest, presenter.currentItem)
        // A skip starts the new item as well as selecting it.
        assertTrue(presenter.controller.isActive) // the rest plays

        // The second skip moves to set2 and the third passes the last item. The current item stays
        // set2 and the view is told the playlist finished.
        presenter.onSkipClicked()
        ShadowLooper.idleMainLooper()
        presenter.onSkipClicked()
        ShadowLooper.idleMainLooper()
        assertSame(set2, presenter.currentItem)
        assertEquals("finished", shown.last())
        // Unbinds the view at the end so the presenter stops reporting to it.
        presenter.unbindView()
    }
}
