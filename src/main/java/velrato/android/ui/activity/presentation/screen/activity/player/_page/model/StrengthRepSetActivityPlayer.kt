/*
 * Drives a repetition-based strength set. Each time the per-rep countdown completes, it takes one
 * rep off the current playlist item, publishes the item on the player bus, gives voice or tick
 * feedback, and restarts the countdown for the next rep. The chain stops once no reps remain.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class StrengthRepSetActivityPlayer @Inject constructor() : ActivityPlayer {

    /**
     * Must be assigned before the countdown first completes, or reading it throws.
     */
    lateinit var currentPlaylistItem: StrengthActivityPlaylistItem

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    val countdown: Countdown = Countdown(
        Interval.TENTH_OF_A_SECOND,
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
            // Do nothing
        }

        override fun onComplete() {
            // Reps never go below zero. At zero the item is still published, but the countdown is
            // not restarted.
            var repsToGo = currentPlaylistItem.remaining
            if (repsToGo > 0) {
                repsToGo--
                currentPlaylistItem.remaining = repsToGo
            }

            playerBus.set(currentPlaylistItem)

            if (repsToGo > 0) {
                val remainingReps = currentPlaylistItem.remaining
                // A phrase is spoken at 5, at 1 and at multiples of 10. When voice feedback is
                // off, speak returns false, which falls through to the count-or-tock path.
                val speakNumber = if (ActivityAudioPlayer.repsToGoThresholds.contains(remainingReps) || remainingReps % 10 == 0) {
                    when {
                        remainingReps == 1 -> audioPlayer.speak(audioPlayer.resources().getString(R.string.reps_to_go_last_rep))
                        remainingReps > 0 -> {
                            val templates = audioPlayer.resources().stringArray(R.array.reps_to_go_options)
                            audioPlayer.speak(templates.random().replace("%d", remainingReps.toString()))
                        }
                        else -> false
                    }
                } else false

                if (!speakNumber) {
                    val count = remainingReps.toLong()
                    // speakCount only voices 1 to 5, so with voice on, 3 reps is spoken and gets
                    // no tock, while 7 gets a tock. A count of 1 goes straight to the tock check.
                    val didTock = if (count != 1L) {
                        !audioPlayer.speakCount(count)
                    } else {
                        true
                    }

                    if (didTock &&
                        !currentPlaylistItem.isAmrap() &&
                        VelratoAppBase.getBooleanSetting("sound.repticker", true)) {
                        audioPlayer.playFile(audioPlayer.mediaPlayer, audioPlayer.resources().getString(R.string.assetpath_audio_tock))
                    }
                }

                val secondsPerRep = currentPlaylistItem.secondsPerRep
                // Converts seconds to milliseconds, so 3 seconds per rep restarts the countdown at
                // 3000.
                countdown.remaining = secondsPerRep * 1000
                countdown.play()
            }
        }
    }
}
