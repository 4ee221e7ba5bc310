/*
 * Keeps the training settings screen in sync with two stores: the AudioPreferences sound switches
 * and the display density flag. The state is read from both stores at construction. Each setter
 * writes to its store first and then reads the whole state again, so the screen always shows what
 * the stores report.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.audio.AudioPreferences.Sound
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor

/** The training settings: the workout player's sounds and the activity lists' compact rows. */
data class SettingsTrainingState(val sounds: Map<Sound, Boolean>, val isCompactList: Boolean)

/** Shows the stored training settings and stores each change. */
class SettingsTrainingViewModel(
    private val audioPreferences: AudioPreferences,
    private val displayDensityInteractor: TrainingSettingsDisplayDensityInteractor,
) : BaseViewModel<SettingsTrainingState>(MutableStateFlow(read(audioPreferences, displayDensityInteractor))) {

    /**
     * The state is rebuilt by reading the stores again rather than copying in the new value, so
     * any value the store rejects or adjusts is reflected on screen.
     */
    fun setSoundEnabled(sound: Sound, enabled: Boolean) {
        audioPreferences.setEnabled(sound, enabled)
        updateState(read(audioPreferences, displayDensityInteractor))
    }

    /**
     * This follows the same write-then-read order as setSoundEnabled.
     */
    fun setCompactList(compact: Boolean) {
        displayDensityInteractor.setCompact(compact)
        updateState(read(audioPreferences, displayDensityInteractor))
    }

    /**
     * read is called in the superclass constructor argument, where instance members are not yet
     * usable. That is why it lives in the companion and takes both stores as parameters.
     */
    private companion object {
        /**
         * Produces an entry for every Sound, so the screen's lookup by sound always finds a value.
         */
        fun read(audioPreferences: AudioPreferences, displayDensityInteractor: TrainingSettingsDisplayDensityInteractor) =
            SettingsTrainingState(Sound.entries.associateWith { audioPreferences.isEnabled(it) }, displayDensityInteractor.isCompact())
    }
}
