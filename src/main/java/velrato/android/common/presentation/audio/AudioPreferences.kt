package velrato.android.common.presentation.audio

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * The workout player's sounds, as the player reads them (all on by default): the sound effects,
 * the spoken feedback and the rep ticker.
 */
class AudioPreferences @Inject constructor() {

    /**
     * The keys name stored settings, so renaming one drops that sound's saved choice and it reads
     * as on again.
     */
    enum class Sound(val key: String) { EFFECTS("sound.effects"), VOICE_FEEDBACK("sound.voice_feedback"), REP_TICKER("sound.repticker") }

    fun isEnabled(sound: Sound): Boolean = VelratoAppBase.getBooleanSetting(sound.key, true)

    fun setEnabled(sound: Sound, enabled: Boolean) = VelratoAppBase.setBooleanSetting(sound.key, enabled)
}
