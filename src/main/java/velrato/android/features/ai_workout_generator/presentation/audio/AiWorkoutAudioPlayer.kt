package velrato.android.features.ai_workout_generator.presentation.audio

import android.media.AudioManager
import android.media.ToneGenerator
import javax.inject.Inject

/**
 * Plays the chat's short sounds: one for a message the user sends, another for the coach's.
 */
class AiWorkoutAudioPlayer @Inject constructor() {

    private var toneGenerator: ToneGenerator? = null

    fun play(isUserMessage: Boolean) {
        // Created on the first play, and again after release, so playing after release still
        // works.
        val generator = toneGenerator ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, VOLUME).also { toneGenerator = it }
        generator.startTone(if (isUserMessage) ToneGenerator.TONE_PROP_ACK else ToneGenerator.TONE_PROP_BEEP, DURATION_MILLIS)
    }

    fun release() {
        toneGenerator?.release()
        toneGenerator = null
    }

    private companion object {
        /**
         * ToneGenerator volume on its 0 to 100 scale; each tone lasts 120 ms.
         */
        const val VOLUME = 60
        const val DURATION_MILLIS = 120
    }
}
