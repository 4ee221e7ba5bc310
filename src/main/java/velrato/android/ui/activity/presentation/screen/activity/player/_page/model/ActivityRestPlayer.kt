/*
 * Runs a rest item on a per-second Countdown. Each tick lowers the item's own remaining seconds,
 * speaks the new count while it is above zero and publishes the item on the bus. When the
 * countdown completes, the finished listener is told.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

/**
 * Counts a rest down once per second, counting the last five seconds aloud; at its end the
 * [onActivityFinishedListener] is told.
 */
class ActivityRestPlayer @Inject constructor() : ActivityPlayer {

    /**
     * Must be set before the countdown ticks, because onTick reads it and an unset lateinit
     * throws.
     */
    lateinit var currentPlaylistItem: ActivityRestPlaylistItem

    var onActivityFinishedListener: ActivityPlayer.OnActivityFinishedListener? = null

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
            // The tick's remaining argument is not used; the item's own value drives the count,
            // floored at 0. For example, 3 becomes 2 and 2 is spoken, while 1 becomes 0 and
            // nothing is spoken.
            val secondsToGo = maxOf(0, currentPlaylistItem.remaining - 1)
            currentPlaylistItem.remaining = secondsToGo
            if (secondsToGo > 0) audioPlayer.speakCount(secondsToGo.toLong())
            playerBus.set(currentPlaylistItem)
        }

        override fun onComplete() {
            onActivityFinishedListener?.onActivityFinished()
        }
    }
}
