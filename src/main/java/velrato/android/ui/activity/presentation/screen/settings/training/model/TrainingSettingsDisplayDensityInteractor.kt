package velrato.android.ui.activity.presentation.screen.settings.training.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** Whether the workouts' activity lists show compact rows (a setting of the training settings; off by default). */
class TrainingSettingsDisplayDensityInteractor @Inject constructor() {

    /**
     * False until the user sets it.
     */
    fun isCompact(): Boolean = VelratoAppBase.getBooleanSetting(KEY, false)

    fun setCompact(compact: Boolean) = VelratoAppBase.setBooleanSetting(KEY, compact)

    companion object {
        // Renaming the key leaves users' saved choice behind under the old one.
        const val KEY = "usersettings.activity_list_compact"
    }
}
