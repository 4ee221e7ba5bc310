/*
 * Checks the rep-set and timed-set players tick by tick. Each tick lowers the item's remaining
 * count, publishes the item on the bus and may speak a count or play a tock, depending on the
 * count and on the sound preferences. The rep test lets the countdown run on Robolectric's main
 * looper. The other tests call the countdown listener's onTick and onComplete directly, so the
 * item changes without any time passing. Speech is read from the TextToSpeech shadow held in a
 * static field of the audio player, and only the text spoken after each test's setup is counted.
 */
package velrato.android.ui.activity.presentation.screen.activity.player

import android.speech.tts.TextToSpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.VelratoAppBase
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
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthRepSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class StrengthSetPlayerTest {

    /**
     * One bus per test instance. Its playlistItemUpdates replay cache shows the last item a player
     * published.
     */
    private val bus = ActivityPlayerBus()
    /**
     * The audio player takes the test application as its activity and a duration formatter before
     * it can speak counts.
     */
    private val audio = ActivityAudioPlayer().also {
        it.activity = RuntimeEnvironment.getApplication()
        it.durationFormatter = DurationFormatter()
    }

    /**
     * The speech engine lives in a static field and keeps its spoken list across tests, so
     * spoken() drops this many earlier entries.
     */
    private var spokenBefore = 0

    @Before
    fun speechEngine() {
        audio.initSpeechEngine { }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(40, 0) }
        spokenBefore = shadowOf(engine()).spokenTextList.size
    }

    @Test
    fun theRepTickerCountsTheRepsDownOneRepDurationApartAndSpeaksTheLastOnes() {
        val player = StrengthRepSetActivityPlayer().also { it.audioPlayer = audio; it.playerBus = bus }
        // A single rep set of 11 reps.
        player.currentPlaylistItem = item(SetType.REPS, 11)
        // Sets one rep's time, 3000 ms, before starting the countdown by hand.
        player.countdown.remaining = 3000
        player.countdown.play()

        // One rep's time brings 11 down to 10, and the bus keeps exactly one cached update: this
        // item.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(10, player.currentPlaylistItem.remaining)
        assertEquals(player.currentPlaylistItem, bus.playlistItemUpdates.replayCache.single())
        val tenToGo = spoken().last()
        // The spoken line holds the count 10 with the format placeholder already filled in.
        assertTrue(tenToGo, tenToGo.contains("10") && !tenToGo.contains("%d"))

        // Six to go is neither spoken nor a mark; the next one (5) is a mark, the ones after are counted.
        ShadowLooper.idleMainLooper(3 * 4, TimeUnit.SECONDS)
        // 3 s × 4 = 12 s, four more reps: 10 → 6.
        assertEquals(6, player.currentPlaylistItem.remaining)
        // Nothing else was spoken in those four reps, only the ten-to-go line.
        assertEquals(listOf(tenToGo), spoken())
        // The tock is a 40 ms clip, so by now the media player may be playing it or may already
        // have finished.
        assertTrue(shadowOf(audio.mediaPlayer).state in setOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED))
        // Four more reps bring the count from 6 to 2. The last three utterances are the counts 4,
        // 3 and 2, so earlier marks are left out by taking only the last three.
        ShadowLooper.idleMainLooper(3 * 4, TimeUnit.SECONDS)
        assertEquals(listOf("4", "3", "2"), spoken().takeLast(3))
        // One more rep leaves one to go, which is announced in words rather than as a number.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals("Last rep", spoken().last())

        // The last rep ends the set: the countdown is not armed again.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // The count and the countdown both stay at 0 after 10 more seconds, so the player does not
        // start another rep.
        assertEquals(0, player.currentPlaylistItem.remaining)
        assertEquals(0, player.countdown.remaining)
    }

    @Test
    fun theTockFollowsTheRepTickerSetting() {
        // The rep-ticker preference is turned off before the player is created.
        VelratoAppBase.prefs.putBoolean("sound.repticker", false)
        val player = StrengthRepSetActivityPlayer().also { it.audioPlayer = audio; it.playerBus = bus }
        player.currentPlaylistItem = item(SetType.REPS, 8)
        // Calls the end of one rep directly, with no looper time: 8 → 7.
        player.countdown.listener!!.onComplete()
        player.stop()

        assertEquals(7, player.currentPlaylistItem.remaining)
        // With the ticker off, the media player is still idle after the rep and the stop.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(audio.mediaPlayer).state)
    }

    @Test
    fun theTimedSetSpeaksItsMarksAndLastSecondsUnlessVoiceFeedbackIsOff() {
        val player = StrengthTimeSetActivityPlayer().also { it.audioPlayer = audio; it.playerBus = bus }
        // A timed set of 31 seconds.
        player.currentPlaylistItem = item(SetType.SECONDS, 31)
        // onTick gets milliseconds left: 30000 sets remaining to 30, and the 30-second mark is
        // spoken in full.
        player.countdown.listener!!.onTick(30000)
        assertEquals(30, player.currentPlaylistItem.remaining)
        val thirty = spoken().single()
        assertTrue(thirty, thirty.contains("30 seconds"))

        // 29 seconds is not a mark, so nothing new is spoken.
        player.countdown.listener!!.onTick(29000)
        assertEquals(1, spoken().size)

        // Sets remaining straight to 4, then a tick at 3000 ms speaks the bare count 3.
        player.currentPlaylistItem.remaining = 4
        player.countdown.listener!!.onTick(3000)
        assertEquals("3", spoken().last())

        // With voice feedback off, the tick at 2000 ms adds nothing, so the list still holds just
        // the 30-second line and 3.
        VelratoAppBase.prefs.putBoolean("sound.voice_feedback", false)
        player.countdown.listener!!.onTick(2000)
        assertEquals(2, spoken().size)
        // After several ticks the replay cache still holds a single entry, the current item.
        assertEquals(player.currentPlaylistItem, bus.playlistItemUpdates.replayCache.single())
    }

    /**
     * Only the text spoken since this test's setup is returned.
     */
    private fun spoken(): List<String> = shadowOf(engine()).spokenTextList.drop(spokenBefore)

    /**
     * Reads the private textToSpeech field by reflection. get(null) reads it as a static field, so
     * every test shares the same engine.
     */
    private fun engine(): TextToSpeech =
        ActivityAudioPlayer::class.java.getDeclaredField("textToSpeech").apply { isAccessible = true }.get(null) as TextToSpeech

    /**
     * Builds a playlist item for the first and only set of an activity, with amount as that set's
     * count and type as both the set's type and the activity's type.
     */
    private fun item(type: SetType, amount: Int) = StrengthActivityPlaylistItem(ActivityInfo(Activity(
        1, null, 7, 1, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, null, null, null, 0, null, Timestamp.now(), mutableListOf(StrengthSet(amount, Weight(20f, WeightUnit.KG), type, 30)),
        type, null, null, null, null, false, null, null, null, false, false, null, null
    ), null), 0)
}
