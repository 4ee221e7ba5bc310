package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import androidx.annotation.IntRange
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.audio.AudioPlayer
import velrato.android.virtuagym.pro.duplex.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Plays sound effects and spoken text-to-speech feedback during an activity.
 * The text-to-speech engine is shared by all instances.
 */
class ActivityAudioPlayer @Inject constructor() : AudioPlayer() {

    var mediaPlayer: MediaPlayer? = MediaPlayer()

    /**
     * Only 1 to 5 are spoken; any other count returns false so callers can fall back to another
     * cue.
     */
    fun speakCount(@IntRange(from = 1, to = 5) count: Long): Boolean {
        return if (count in 1..5) {
            speak(count.toString())
        } else {
            false
        }
    }

    fun playEndSignal(): Boolean {
        return if (VelratoAppBase.getBooleanSetting("sound.effects", true)) {
            playFile(mediaPlayer, resources().getString(R.string.assetpath_audio_end_signal))
            true
        } else {
            false
        }
    }

    /**
     * Returns true whenever voice feedback is enabled, even if nothing was actually spoken because
     * the engine was busy or not created.
     */
    fun speak(textToSpeech: String): Boolean {
        return if (VelratoAppBase.getBooleanSetting("sound.voice_feedback", true)) {
            val numberInput = try {
                textToSpeech.toInt()
                true
            } catch (e: Exception) {
                false
            }
            // Numbers are spoken even when the engine is still speaking
            if (ActivityAudioPlayer.textToSpeech?.isSpeaking == false || numberInput) {
                ActivityAudioPlayer.textToSpeech?.speak(textToSpeech, TextToSpeech.QUEUE_FLUSH, null, textToSpeech)
            }
            true
        } else {
            false
        }
    }

    /**
     * Speaks a message built from [elapsedTimeSeconds], [activityName] and the formatted [seconds].
     *
     * @param elapsedTimeSeconds number put first into the spoken message
     * @param activityName name of the current activity
     * @param seconds duration that is formatted into the spoken message
     */
    fun announceActivityTime(elapsedTimeSeconds: Int, activityName: String, seconds: Duration) {
        durationFormatter.format(
            seconds,
            DurationFormatter.DurationFormat.NORMAL,
            TimeUnit.SECONDS
        )
        .also { speak(resources().format(elapsedTimeSeconds.toString(), activityName, it)) }
    }

    fun speakSecondsLeft(seconds: Int): Boolean {
        return if (countdownSecondsMarks.contains(seconds) &&
            VelratoAppBase.getBooleanSetting("sound.voice_feedback", true)) {
            val templates = resources().stringArray(R.array.time_to_go_options)
            val secondsString = when (seconds){
                // One and two minutes are phrased in minutes; other marks in seconds, e.g. 45
                // becomes the seconds plural for 45.
                60 -> resources().plurals(R.plurals.duration_minutes, 1, 1)
                2*60 -> resources().plurals(R.plurals.duration_minutes, 2, 2)
                else -> resources().plurals(R.plurals.duration_seconds, seconds, seconds)
            }
            val textToSpeak = templates.random().replace("%d", secondsString)
            speak(textToSpeak)
        } else {
            false
        }
    }

    fun initSpeechEngine(onSpeechInitialized: () -> Unit) {
        // A fresh MediaPlayer is created on every call, while the speech engine is built only
        // once.
        mediaPlayer = MediaPlayer()

        if (textToSpeech == null) {
            // The callback fires after engine initialisation on first creation and immediately on
            // later calls.
            textToSpeech = TextToSpeech(activity, TextToSpeech.OnInitListener { onSpeechInitialized() }, "com.google.android.tts")
        } else {
            onSpeechInitialized()
        }
    }

    companion object {
        private var textToSpeech: TextToSpeech? = null

        /** The sound files the player plays. */
        @JvmField
        val SOUND_RESOURCES = arrayOf(R.string.assetpath_audio_tock, R.string.assetpath_audio_end_signal)

        val countdownSecondsMarks = arrayOf(
                2*60,
                60,
                45,
                30,
                20,
                10
        )

        val repsToGoThresholds = arrayOf(
                5,
                1
        )

        /**
         * Prepares the speech engine of the given player.
         */
        fun prepareSpeech(context: ActivityAudioPlayer) {
            context.initSpeechEngine { }
        }
    }
}
