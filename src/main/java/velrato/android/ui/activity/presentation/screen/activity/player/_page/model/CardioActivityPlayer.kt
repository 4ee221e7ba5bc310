/*
 * A once-per-second countdown drives the current cardio item: its listener updates and republishes
 * the item, while pause cancels the countdown and stop or reset resets it. currentPlaylistItem and
 * both injected fields must be set before the first tick, or the lateinit access throws.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.common.domain.conversion.Duration
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Counts a cardio activity down once per second, speaking the time marks and the last seconds;
 * at the end the item is completed.
 */
class CardioActivityPlayer @Inject constructor() : ActivityPlayer {

    lateinit var currentPlaylistItem: CardioActivityPlaylistItem

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    val countdown: Countdown = Countdown(Interval.SECONDS, CountdownListener())

    override fun pause() {
        countdown.cancel()
    }

    override fun stop() {
        countdown.reset()
    }

    override fun reset() {
        stop()
    }

    inner class CountdownListener : Countdown.Listener {

        override fun onTick(remaining: Int) {
            // The countdown's own remaining value is ignored; the item's duration drops by one
            // second, floored at zero. For example, 10 s becomes 9, then later 1 becomes 0, and at
            // 0 nothing is spoken.
            val secondsToGo = maxOf(0, currentPlaylistItem.remainingDuration.inSeconds() - 1)
            currentPlaylistItem.remainingDuration = Duration(secondsToGo, TimeUnit.SECONDS)
            if (secondsToGo > 0 && !audioPlayer.speakSecondsLeft(secondsToGo.toInt())) {
                audioPlayer.speakCount(secondsToGo)
            }
            playerBus.set(currentPlaylistItem)
        }

        override fun onComplete() {
            currentPlaylistItem.markCompleted(true)
            playerBus.set(currentPlaylistItem)
        }
    }
}
