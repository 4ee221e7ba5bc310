/*
 * Counts down a timed strength set. Each one-second tick takes a second off the current playlist
 * item, announces milestones or final seconds unless the set is AMRAP, and publishes the item on
 * the player bus. Completion itself does nothing.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

class StrengthTimeSetActivityPlayer @Inject constructor() : ActivityPlayer {

    lateinit var currentPlaylistItem: StrengthActivityPlaylistItem

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    val countdown: Countdown = Countdown(
        Interval.SECONDS,
        CountdownListener()
    )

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

        override fun onTick(millisUntilFinished: Int) {
            var timeToGo = currentPlaylistItem.remaining
            // Clamped at zero, so ticks after time runs out keep publishing 0 with no
            // announcement.
            if (timeToGo > 0) {
                timeToGo--
            }
            currentPlaylistItem.remaining = timeToGo

            if (!currentPlaylistItem.isAmrap() && timeToGo > 0) {
                // Milestone phrases cover 120, 60, 45, 30, 20 and 10 seconds. Otherwise speakCount
                // voices only 5 down to 1.
                if (!audioPlayer.speakSecondsLeft(timeToGo)) {
                    audioPlayer.speakCount(timeToGo.toLong())
                }
            }

            playerBus.set(currentPlaylistItem)
        }

        override fun onComplete() {
            // Do nothing
        }
    }
}
